package feedback.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Registers an SDK with analytics. No analytics service is reachable here: the registration goes
 * to the log.
 */
public class AnalyticsRegistry {

    public static void initWithApplication(Application application, AnalyticsConfig config) {
        initWithContext(application, config);
    }

    public static void initWithContext(Context context, AnalyticsConfig config) {
        Log.d("AnalyticsRegistry", "analytics for " + config + " in " + context.getPackageName());
    }
}
