/*
 * Stores app settings in the preference file named LocalConfig. Values are read from preferences
 * on every get and written on every set. Numbers use their own keys with 0 as the default. The
 * lists and the equalizer setting are stored as JSON strings through SharedInstanceHolder. Nothing
 * is cached, so every read reflects the latest write, and every read of a JSON property parses it
 * again.
 */
package app.local

import app.prefs.BasePreferences
import app.utils.SharedInstanceHolder
import com.equalizer.EqualizerSetting
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

object LocalConfig : BasePreferences() {
    var nextStarTime: Long
        get() = preferences.getLong(KEY_STAR_TIME, 0L)
        set(value) = preferences.edit().putLong(KEY_STAR_TIME, value).apply()
    var floatMode: Int
        get() = preferences.getInt(KEY_FLOAT_MODE, 0)
        set(value) = preferences.edit().putInt(KEY_FLOAT_MODE, value).apply()
    var appVersion: Int
        get() = preferences.getInt(KEY_VERSION, 0)
        set(value) = preferences.edit().putInt(KEY_VERSION, value).apply()
    var recentSort: Int
        get() = preferences.getInt(KEY_RECENT_SORT, 0)
        set(value) = preferences.edit().putInt(KEY_RECENT_SORT, value).apply()
    var localSort: Int
        get() = preferences.getInt(KEY_LOCAL_SORT, 0)
        set(value) = preferences.edit().putInt(KEY_LOCAL_SORT, value).apply()
    var appStartCount: Int
        get() = preferences.getInt(KEY_APP_START_COUNT, 0)
        set(value) = preferences.edit().putInt(KEY_APP_START_COUNT, value).apply()
    /**
     * When no value is stored, the getter returns a fresh empty list. Each read builds a new list,
     * so changes to it persist only when the whole list is assigned back.
     */
    var searchHistory: MutableList<String>
        get() = SharedInstanceHolder.getInstance().fromJson<MutableList<String>>(preferences.getString(KEY_SEARCH_HISTORY, null), object : TypeToken<List<String>>() {}.type) ?: ArrayList()
        set(value) = preferences.edit().putString(KEY_SEARCH_HISTORY, SharedInstanceHolder.getInstance().toJson(value)).apply()
    /**
     * With nothing stored, a default EqualizerSetting() is returned. Like the lists, it is rebuilt
     * on each read, so edits must be assigned back.
     */
    var equalizerSetting: EqualizerSetting
        get() = SharedInstanceHolder.getInstance().fromJson(preferences.getString(KEY_EQUALIZER_SETTING, null), EqualizerSetting::class.java) ?: EqualizerSetting()
        set(value) = preferences.edit().putString(KEY_EQUALIZER_SETTING, SharedInstanceHolder.getInstance().toJson(value)).apply()
    var blockedDirs: MutableList<String>
        get() = SharedInstanceHolder.getInstance().fromJson<MutableList<String>>(preferences.getString(KEY_BLOCKED_DIR, null), object : TypeToken<List<String>>() {}.type) ?: ArrayList()
        set(value) = preferences.edit().putString(KEY_BLOCKED_DIR, SharedInstanceHolder.getInstance().toJson(value)).apply()
    override fun getPreferenceName() = "LocalConfig"

    private const val KEY_STAR_TIME = "next_star_time"
    private const val KEY_FLOAT_MODE = "float_mode"
    private const val KEY_VERSION = "app_version"
    private const val KEY_APP_START_COUNT = "app_start_count"
    private const val KEY_SEARCH_HISTORY = "search_history"
    private const val KEY_EQUALIZER_SETTING = "equalizer_setting"
    /**
     * Internal, unlike the other keys, because SongRepository listens for changes under this key.
     */
    internal const val KEY_BLOCKED_DIR = "blocked_dir"
    private const val KEY_RECENT_SORT = "recent_sort"
    private const val KEY_LOCAL_SORT = "local_sort"
}
