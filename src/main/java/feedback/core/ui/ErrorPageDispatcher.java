/*
 * Sends an error message either to registered handlers or, when none are registered, to the
 * built-in error page activity. Handlers are called in list order.
 */
package feedback.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.feedback.impl.ErrorPageActivity;

import feedback.core.support.ErrorHandler;
import feedback.core.support.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class ErrorPageDispatcher {
    /**
     * A public mutable list. Adding any handler replaces the built-in error page for every later
     * dispatch.
     */
    public List<ErrorHandler> handlers = new ArrayList<>();

    public final void startErrorActivity(Context context, String errorMsg) {
        if (context != null) {
            Intent intent = new Intent(context, ErrorPageActivity.class);
            intent.putExtra("errorMsg", errorMsg);
            // Starting an activity from a non-Activity context such as the application requires
            // FLAG_ACTIVITY_NEW_TASK on Android.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public void dispatchError(Context context, String errorMsg, ErrorInfo errorInfo) {
        if (!this.handlers.isEmpty()) {
            notifyHandlers(context, errorMsg, errorInfo);
        } else {
            startErrorActivity(context, errorMsg);
        }
    }

    public final void notifyHandlers(Context context, String errorMsg, ErrorInfo errorInfo) {
        // Null entries are skipped, and each handler's exception is printed and swallowed so the
        // remaining handlers still run.
        for (ErrorHandler handler : handlers) {
            if (handler != null) {
                try {
                    handler.handleError(context, errorMsg, errorInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
