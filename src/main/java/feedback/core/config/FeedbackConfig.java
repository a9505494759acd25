/*
 * Holds the SDK's process-wide settings in static fields. FeedbackApi.initFeedbackSdk fills the
 * app key, secret, device id, application context, SDK version and status flag; fields not set
 * there keep their Java defaults. The environment value picks which of three assignable base
 * addresses requests go to. getFullUrl adds a query built from device parameters and the app key,
 * which is used to open the feedback page. There is no locking, so values written during init are
 * read later by request threads as they stand.
 */
package feedback.core.config;

import android.content.Context;

import feedback.core.support.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class FeedbackConfig {
    public static String appKey;
    public static String appSecret;
    public static String statusFlag;
    public static String deviceId;
    public static String productName;
    public static String appName;
    public static String sdkVersion;
    public static String bizType;
    /**
     * The application context stored by initFeedbackSdk. It is null before init, and
     * CustomConfigUtils checks for that before touching preferences.
     */
    public static Context context;
    public static int timeoutSeconds;
    public static String userId;
    public static String defaultBaseUrl = "https://feedback-api.aliyuncs.com";
    public static String stagingBaseUrl = "http://feedback-api.aliyuncs.com";
    public static String testBaseUrl = "http://feedback-api.aliyuncs.com";
    public static int backIconType;
    public static float screenDensity;
    public static boolean loggingEnabled = true;
    /**
     * Defaults to 0, which selects defaultBaseUrl.
     */
    public static int environment;


    public FeedbackConfig() {
    }



    public static void setBackIconType(int type) {
        backIconType = type;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static float getScreenDensity() {
        return screenDensity;
    }

    public static void setAppSecret(String secret) {
        appSecret = secret;
    }

    public static int getBackIconType() {
        return backIconType;
    }

    public static void setStatusFlag(String flag) {
        statusFlag = flag;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static void setSdkVersion(String version) {
        sdkVersion = version;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getProductName() {
        return productName;
    }

    public static String getAppName() {
        return appName;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static String getBizType() {
        return bizType;
    }

    /**
     * The server address, from the assignable fields: environment 2 uses stagingBaseUrl, 3
     * testBaseUrl, any other value (the default 0 too) defaultBaseUrl.
     */
    public static String getBaseUrl() {
        if (environment == 2 || environment == 3) {
            return environment == 2 ? stagingBaseUrl : testBaseUrl;
        }
        return defaultBaseUrl;
    }

    /**
     * Chooses the base with the same environment rule as getBaseUrl, then appends the device
     * query.
     */
    public static String getFullUrl() {
        String baseUrl;
        // With environment 0 and device parameters {os=android}, the result is defaultBaseUrl +
        // "?os=android&appkey=" + the app key.
        switch (environment) {
            case 2:
                baseUrl = stagingBaseUrl;
                break;
            case 3:
                baseUrl = testBaseUrl;
                break;
            default:
                baseUrl = defaultBaseUrl;
                break;
        }
        return baseUrl + "?" + buildQueryString();
    }

    public static int getEnvironment() {
        return environment;
    }

    public static Context getContext() {
        return context;
    }

    public static int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public static String getUserId() {
        return userId;
    }

    public static String buildQueryString() {
        StringBuilder builder = new StringBuilder();
        try {
            // Each device parameter is written as key=value&, with only the value URL-encoded as
            // UTF-8. For example, {model=A B} becomes "model=A+B&".
            for (Map.Entry<String, String> entry : DeviceUtils.getDeviceParams(getContext()).entrySet()) {
                builder.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
            }
            // The app key is appended last and not encoded, so it closes the string without a
            // trailing "&".
            builder.append("appkey=").append(getAppKey());
            return builder.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
