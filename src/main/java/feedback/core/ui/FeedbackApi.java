/*
 * Public entry point of the feedback SDK, built on shared static state. initFeedback registers
 * with the crash monitor, whose listener can switch the SDK off through enabled. It then fills
 * FeedbackConfig when keys, application and device id are valid. openFeedbackView opens the page
 * at once when a cached configuration exists, and always asks the server for a fresh one. The two
 * callables it passes decide, against the snapshot in localConfig, whether to reopen the page or
 * report failure. fetchConfig, fetchUnreadCount and openFeedbackView only log when enabled is
 * false.
 */
package feedback.core.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import feedback.analytics.AnalyticsConfig;
import feedback.analytics.AnalyticsRegistry;
import feedback.core.SdkConfig;
import feedback.core.config.CustomConfigUtils;
import feedback.core.config.FeedbackConfig;
import feedback.core.config.FeedbackNetwork;
import feedback.core.internal.CrashCounter;
import feedback.core.support.DeviceUtils;
import feedback.core.support.FeedbackStats;
import feedback.core.support.PageLauncher;
import feedback.core.support.UnreadCountListener;
import feedback.core.util.log.FeedbackLogger;
import feedback.crash.CrashMonitor;
import feedback.crash.DebugSwitch;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class FeedbackApi {
    public static CrashCounter crashCounter;
    public static Activity currentActivity;
    public static ActivityListener activityListener;
    /**
     * Serialises initFeedbackSdk so concurrent init calls do not interleave their writes to
     * FeedbackConfig.
     */
    public static Object initLock = new Object();
    public static ErrorPageDispatcher errorPageDispatcher = new ErrorPageDispatcher();
    public static JSONObject extraData = new JSONObject();
    public static Callable pendingCallback = null;
    public static int initFlags = 1;
    /**
     * Volatile because InitCrashCheckListener may change it on another thread. The public methods
     * read it through unboxing.
     */
    public static volatile Boolean enabled = true;
    /**
     * Snapshot of the cached config taken in openFeedbackView, before the network fetch.
     * ConfigChangedCallable and OpenViewFallbackCallable compare against it afterwards.
     */
    public static String localConfig;


    public static Boolean setEnabled(Boolean enabled) {
        FeedbackApi.enabled = enabled;
        return enabled;
    }

    public static String getLocalConfig() {
        return localConfig;
    }

    public static void clearCurrentActivity() {
        if (currentActivity != null) {
            currentActivity = null;
        }
    }

    public static void clearCrashCounter() {
        if (crashCounter != null) {
            crashCounter = null;
        }
    }

    public static void initCrashMonitor(Context context) {
        try {
            AnalyticsConfig analyticsConfig = new AnalyticsConfig();
            analyticsConfig.setAppKey(FeedbackConfig.getAppKey());
            analyticsConfig.setSdkName("feedback");
            analyticsConfig.setSdkVersion("3.3.3");
            // The Application overload is preferred when the application context is an
            // Application; otherwise the plain context overload is used.
            if (context.getApplicationContext() instanceof Application) {
                AnalyticsRegistry.initWithApplication((Application) context.getApplicationContext(), analyticsConfig);
            } else {
                AnalyticsRegistry.initWithContext(context.getApplicationContext(), analyticsConfig);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }


    public static ActivityListener getActivityListener() {
        return activityListener;
    }



    public static void fetchConfig(Callable onComplete, Callable onFail) {
        // When disabled, only an error is logged; neither onComplete nor onFail is called.
        if (!enabled) {
            FeedbackLogger.error("FeedbackAPI", "Feedback init failed,can not work for now!");
        } else {
            new FeedbackNetwork().fetchConfig(onComplete, onFail);
        }
    }

    public static void fetchUnreadCount(UnreadCountListener callback) {
        if (!enabled) {
            FeedbackLogger.error("FeedbackAPI", "Feedback init failed,can not work for now!");
            return;
        }
        new FeedbackNetwork().fetchUnreadCount(callback);
        // The call event is tracked after the request thread starts, and only when enabled.
        FeedbackStats.trackEvent("biz_call_unread_count");
    }

    public static void initFeedback(Application application, String appKey, String appSecret) {
        // Registration comes before the enabled check, so the check sees whatever value enabled
        // holds after register returns; untouched, that is the default true.
        CrashMonitor.getInstance(application).register("feedback", "3.3.3", 10, 5, new InitCrashCheckListener());

        if(!enabled){
            return;
        }
        FeedbackLogger.info("FeedbackAPI","isEnabled is true, so execute init function!");
        initFeedbackSdk(application, appKey, appSecret);
    }

    public static void initFeedbackSdk(Application application, String appKey, String appSecret) {
        synchronized (initLock) {
            // appKey and appSecret must be non-null, since trim runs before the emptiness check. A
            // value of "  " trims to empty and fails.
            String cleanKey = appKey.trim();
            String cleanSecret = appSecret.trim();
            if (application != null && !TextUtils.isEmpty(cleanKey) && !TextUtils.isEmpty(cleanSecret)) {
                // Debug mode and stats init run before the device id check, so they take effect
                // even when init then fails.
                setDebugMode(FeedbackStats.isDebuggable(application));
                recordInit(cleanKey, cleanSecret, application, initFlags);
                String deviceId = DeviceUtils.getDeviceId(application);
                // On an empty device id, the method returns before any FeedbackConfig field is
                // set, so the app key, context and device id stay unset.
                if (TextUtils.isEmpty(deviceId)) {
                    FeedbackLogger.error("FeedbackAPI", "deviceID is null, fail to init");
                    return;
                }
                FeedbackLogger.info("FeedbackAPI", "init appkey:" + cleanKey);
                // The application context is stored, not the passed Application, and is used later
                // for preferences and page launches.
                FeedbackConfig.setContext(application.getApplicationContext());
                FeedbackConfig.setAppKey(cleanKey);
                FeedbackConfig.setAppSecret(cleanSecret);
                FeedbackConfig.setDeviceId(deviceId);
                FeedbackConfig.setSdkVersion("3.3.3");
                FeedbackConfig.setStatusFlag("0");
                initCrashMonitor(application);
                SdkConfig.targetSdkVersion = application.getApplicationInfo().targetSdkVersion;
                return;
            }
            FeedbackLogger.error("FeedbackAPI", "context or appkey or appSecret is null, fail to init");
            return;
        }
    }

    public static void openFeedback() {
        openFeedbackView(null, null);
    }

    public static void openFeedbackView(Callable onComplete, Callable onFail) {
        if (!enabled) {
            FeedbackLogger.error("FeedbackAPI", "Feedback init failed,can not work for now!");
            return;
        }
        FeedbackStats.trackEvent("biz_open_view");
        clearCrashCounter();
        // The snapshot must be taken before fetchConfig, because a successful fetch overwrites the
        // cached config that the callables compare against.
        localConfig = CustomConfigUtils.getCachedConfig();
        FeedbackStats.trackPerfSource("perf_open_view", TextUtils.isEmpty(localConfig) ? "network" : "local");
        // With a cached config, the page opens at once from the local copy, and onComplete runs
        // with its exceptions swallowed.
        if (!TextUtils.isEmpty(localConfig)) {
            FeedbackLogger.info("FeedbackAPI", "use local config:" + localConfig);
            CustomConfigUtils.parseConfig(localConfig);
            PageLauncher.open(FeedbackConfig.getContext(), FeedbackConfig.getFullUrl());
            if (onComplete != null) {
                try {
                    onComplete.call();
                } catch (Exception ignored) {
                }
            }
        }
        // The local branch has no return, so this network fetch runs every time. With local "A"
        // and server "B", the page opens twice and onComplete runs twice. With server "A", it
        // opens once.
        FeedbackLogger.info("FeedbackAPI", "config is empty,get it from network");
        // On failure, OpenViewFallbackCallable calls onFail. It tracks an error only when there
        // was no local config, that is, when no page was opened.
        fetchConfig(new ConfigChangedCallable(onComplete), new OpenViewFallbackCallable(onFail));
    }


    public static void setBackIcon(int iconType) {
        FeedbackConfig.setBackIconType(iconType);
        FeedbackStats.trackEvent("biz_call_set_back_icon");
    }


    public static void setDebugMode(boolean enable) {
        FeedbackLogger.setDebugEnabled(enable);
        DebugSwitch.setDebug(enable);
    }


    /**
     * Only the key, secret and application reach FeedbackStats.init.
     */
    public static void recordInit(String appKey, String appSecret, Application application, int initFlags) {
        FeedbackStats.init(appKey, appSecret, application);
    }
}
