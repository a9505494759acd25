package feedback.core.support;

import android.content.Context;

/**
 * Shows a feedback error in place of the default error page.
 */
public interface ErrorHandler {
    void handleError(Context context, String errorMsg, ErrorInfo errorInfo);
}
