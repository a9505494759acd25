/*
 * Base class for named SharedPreferences files that forwards change events to listeners registered
 * per key or under ALL. The subclass supplies the file name. The file is opened and the change
 * callback registered while the base class is being constructed, so getPreferenceName() runs
 * before the subclass's own fields are initialized and must not read them.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.utils.LogUtils
import com.google.base.InitProvider

abstract class BasePreferences {
    protected abstract fun getPreferenceName(): String

    @JvmField
    protected val preferences: SharedPreferences =
        InitProvider.appContext.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE)

    /**
     * Maps a preference key, or ALL, to its listeners in registration order; a listener appears at
     * most once per key.
     */
    private val listeners = HashMap<String, MutableList<PreferenceListener>>()

    /**
     * Held in a field because SharedPreferences keeps registered change listeners only weakly, and
     * a local lambda could be collected.
     */
    private val preferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        // clear() reports a null key on recent versions; no listener is registered under it.
        if (key != null) notifyListeners(key)
    }

    init {
        preferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
    }

    /**
     * A repeated registration for the same key is ignored; with notifyNow the listener is called
     * at once with the given key.
     */
    fun addListener(key: String, listener: PreferenceListener, notifyNow: Boolean) {
        var list = listeners[key]
        if (list == null) {
            list = ArrayList()
        }
        if (!list.contains(listener)) {
            list.add(listener)
        }
        listeners[key] = list
        if (notifyNow) {
            listener.onChanged(key)
        }
    }

    fun getPreferences(): SharedPreferences {
        return preferences
    }

    /**
     * ALL listeners run before the key's own listeners, so a listener registered under both is
     * called twice.
     */
    protected fun notifyListeners(key: String) {
        LogUtils.logError("BasePreference", "${getPreferenceName()} -> $key changed")
        listeners[ALL]?.forEach { it.onChanged(key) }
        listeners[key]?.forEach { it.onChanged(key) }
    }

    /**
     * Affects only the given key; an emptied list stays in the map.
     */
    fun removeListener(key: String, listener: PreferenceListener) {
        listeners[key]?.remove(listener)
    }

    companion object {
        const val ALL = "__ALL__"
    }
}
