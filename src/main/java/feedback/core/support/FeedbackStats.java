package feedback.core.support;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.Map;

/**
 * Usage statistics of the feedback SDK. No statistics service is reachable here: events go to the
 * log, tagged with the app key given at init.
 */
public class FeedbackStats {
    private static final String TAG = "FeedbackStats";
    private static String appKey;

    public static void init(String key, String secret, Application application) {
        appKey = key;
    }

    public static boolean isDebuggable(Application application) {
        return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void trackEvent(String event) {
        Log.d(TAG, appKey + " event " + event);
    }

    public static void trackError(String error, String message) {
        Log.d(TAG, appKey + " error " + error + ": " + message);
    }

    public static void trackPerf(String name, long millis, Map<String, String> extra) {
        Log.d(TAG, appKey + " perf " + name + " " + millis + " ms " + (extra == null ? "" : extra));
    }

    public static void trackPerfSource(String name, String source) {
        Log.d(TAG, appKey + " perf " + name + " from " + source);
    }
}
