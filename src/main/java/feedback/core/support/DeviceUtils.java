/*
 * Supplies a device id and a map of device details for the feedback page. getDeviceParams adds OS,
 * model, brand, locale and app version in a fixed order, then the id from getDeviceId. getDeviceId
 * prefers the system Android id. Without one, it makes a random UUID once and keeps it in private
 * preferences.
 */
package feedback.core.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The device's id and the device parameters the feedback page is opened with.
 */
public class DeviceUtils {

    /**
     * The system's Android id; without one, an id made once and kept in preferences.
     */
    public static synchronized String getDeviceId(Context context) {
        // The method is synchronized so two first calls cannot each make and store a different
        // UUID.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences("ywPrefsTools", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", "");
        // A missing or empty stored id is replaced. The apply write is asynchronous, but the new
        // id is returned at once.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static Map<String, String> getDeviceParams(Context context) {
        // LinkedHashMap keeps the keys in the order they are put.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("os", "android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("brand", Build.BRAND);
        params.put("language", Locale.getDefault().toString());
        params.put("appVersion", getAppVersion(context));
        params.put("deviceId", getDeviceId(context));
        return params;
    }

    private static String getAppVersion(Context context) {
        try {
            // A null versionName or an unknown package both give an empty string.
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
