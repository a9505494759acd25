package app.prefs

/**
 * An interface for notification callback when a preference is changed.
 */
interface PreferenceListener {
    /**
     * Called when a preference has been changed.
     *
     * @param key the key of the preference that has been changed
     */
    fun onChanged(key: String)
}
