package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Umeng analytics (not served here): there is no analytics server, so an event is
 * written to the log.
 */
public class MobclickAgent {

    public enum PageMode {AUTO}

    public static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> properties) {
        Log.i("MobclickAgent", eventId + " " + properties);
    }
}
