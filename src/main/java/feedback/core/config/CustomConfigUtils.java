/*
 * Keeps the feedback page configuration as a JSON string in memory and in the "ywPrefsTools"
 * shared preferences. getCachedConfig reloads from preferences whenever the in-memory copy is
 * empty. setCustomConfig writes only when the value changes. parseConfig copies selected style
 * values out of the JSON into static fields that the UI getters return. The static fields hold
 * whatever the last parseConfig call set, so callers must parse before reading them.
 */
package feedback.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import feedback.core.util.log.FeedbackLogger;

import org.json.JSONObject;

public class CustomConfigUtils {
    /**
     * Null until first read or set; an empty value is treated like null and triggers a reload.
     */
    public static String cachedConfig = null;
    public static String navBarBackground;
    public static String navBarTextColor;
    public static String faqTitle;
    public static boolean translucentBarEnable;
    public static int historyFontSize;
    public static String loadProgressColor;



    public static String getCachedConfig() {
        String config = cachedConfig;
        // The result is empty when no context is set or nothing is stored. An empty result keeps
        // causing a preferences read on every call.
        if (TextUtils.isEmpty(config)) {
            cachedConfig = loadConfig();
            config = cachedConfig;
        }
        return config;
    }


    /**
     * Keeps the given configuration in memory and persists it when it differs from the current one.
     *
     * @param config Configuration JSON.
     */
    public static void setCustomConfig(String config) {
        FeedbackLogger.info("CustomConfigUtils", "setCustomConfig:" + config);
        // The equals check avoids a preferences write when the server sends the same configuration
        // again. The in-memory copy is updated even if saveConfig then finds no context.
        if (!TextUtils.isEmpty(config) && !config.equals(cachedConfig)) {
            FeedbackLogger.info("CustomConfigUtils", "do setCustomConfig");
            cachedConfig = config;
            saveConfig(config);
        }
    }

    public static String getNavBarBackground() {
        return navBarBackground;
    }

    public static String getNavBarTextColor() {
        return navBarTextColor;
    }

    public static String getFaqTitle() {
        return faqTitle;
    }

    public static boolean isTranslucentBarEnable() {
        return translucentBarEnable;
    }

    public static int getHistoryFontSize() {
        return historyFontSize;
    }

    public static String getLoadProgressColor() {
        return loadProgressColor;
    }


    public static void saveConfig(String config) {
        Context context = FeedbackConfig.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ywPrefsTools", Context.MODE_PRIVATE).edit();
        editor.putString("device_conf", config);
        // apply() queues the write asynchronously, so a read from disk right after may not yet see
        // it; the in-memory cachedConfig covers that gap.
        editor.apply();
    }

    public static void parseConfig(String config) {
        try {
            JSONObject jsonObject = new JSONObject(config);
            // global.navbar.style, its two colours and faq.title.content are required. If any is
            // missing, the outer catch ends parsing. Fields assigned before the failure keep their
            // new values and later ones keep their old values. For example, JSON with the navbar
            // colours but no "faq" updates both colours and leaves faqTitle, translucentBarEnable,
            // historyFontSize and loadProgressColor unchanged.
            JSONObject globalInfo = jsonObject.getJSONObject("global");
            JSONObject navbarInfo = globalInfo.getJSONObject("navbar");
            JSONObject styleInfo = navbarInfo.getJSONObject("style");

            navBarBackground = styleInfo.getString("backgroundColor");
            navBarTextColor = styleInfo.getString("color");
            // optJSONObject returns null for a missing title, and the following getString then
            // throws; the outer catch handles that too.
            faqTitle = jsonObject.getJSONObject("faq").optJSONObject("title").getString("content");
            // Missing keys give true here and 0 for historyFontSize.
            translucentBarEnable = globalInfo.optBoolean("translucentBarEnable", true);
            historyFontSize = globalInfo.optInt("historyFontSizeAndroid");
            // The inner try keeps a missing loader style from affecting the other fields and
            // resets loadProgressColor to an empty string.
            try {
                loadProgressColor = globalInfo.getJSONObject("topBarLoaderAndroid").getJSONObject("style").getString("color");
            } catch (Exception e) {
                loadProgressColor = "";
                FeedbackLogger.error("CustomConfigUtils", "get loadProgressColor error");
            }
        } catch (Exception e) {
        }
        Log.d("CustomConfigUtils","translucentBarEnable=" + translucentBarEnable + ";historyFontSize=" + historyFontSize +";loadProgressColor=" + loadProgressColor);
    }

    public static String loadConfig() {
        Context context = FeedbackConfig.getContext();
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences("ywPrefsTools", Context.MODE_PRIVATE).getString("device_conf", "");
    }


}
