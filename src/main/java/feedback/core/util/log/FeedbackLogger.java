package feedback.core.util.log;

import android.util.Log;

/**
 * Log of the feedback SDK: info lines only in debug mode, errors always.
 */
public class FeedbackLogger {
    private static boolean debugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void info(String tag, String message) {
        if (debugEnabled) {
            Log.i(tag, message);
        }
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
