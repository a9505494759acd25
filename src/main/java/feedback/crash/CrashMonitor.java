package feedback.crash;

import android.content.Context;
import android.content.SharedPreferences;

import feedback.crash.listener.CrashCountListener;

/**
 * Counts the app's uncaught crashes while an SDK is registered, per SDK version, in preferences,
 * and tells the SDK at each registration how many there were, so it can stay off once too many.
 */
public class CrashMonitor {
    private static CrashMonitor instance;
    private final SharedPreferences prefs;

    private CrashMonitor(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("feedback_crash", Context.MODE_PRIVATE);
    }

    public static synchronized CrashMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new CrashMonitor(context);
        }
        return instance;
    }

    /**
     * @param limitCount the most crashes the SDK accepts
     * @param unused     a second figure of the caller's that this monitor has no use for
     */
    public void register(String sdkName, String sdkVersion, int limitCount, int unused, CrashCountListener listener) {
        String key = sdkName + "_" + sdkVersion;
        listener.onCrashCheck(limitCount, prefs.getInt(key, 0));
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            // commit, not apply: the process is about to end.
            prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }
}
