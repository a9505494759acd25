/*
 * Click listener that finishes the error-page activity it was built with, closing that screen when
 * the bound view is tapped.
 */
package feedback.core.ui;

import android.view.View;

import com.alibaba.sdk.android.feedback.impl.ErrorPageActivity;

public class FinishOnClickListener implements View.OnClickListener {
    public final ErrorPageActivity activity;

    public FinishOnClickListener(ErrorPageActivity errorPageActivity) {
        this.activity = errorPageActivity;
    }

    @Override
    public void onClick(View view) {
        // Finishes the activity captured at construction, whatever view was clicked.
        this.activity.finish();
    }
}
