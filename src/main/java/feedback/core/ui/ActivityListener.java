/*
 * Declares one callback that is handed an Activity object.
 */
package feedback.core.ui;

import android.app.Activity;

public interface ActivityListener {
    void onActivityChanged(Activity activity);
}
