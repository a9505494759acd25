/*
 * Stores playback state in the preferences named PlayBack: the current media as a JSON string
 * under current_media, and the play mode as an int under play_mode.
 */
package app.playback

import app.prefs.BasePreferences
import app.utils.SharedInstanceHolder
import com.pelbelia.musicplayer.player.CurrentMedia

object PlaybackPreferences : BasePreferences() {
    override fun getPreferenceName(): String = "PlayBack"

    fun getCurrentMedia(): CurrentMedia? =
        SharedInstanceHolder.getInstance().fromJson(preferences.getString("current_media", null), CurrentMedia::class.java)

    /**
     * Defaults to 0, the in-order mode.
     */
    fun getPlayMode() = preferences.getInt("play_mode", 0)

    fun setCurrentMedia(media: CurrentMedia?) {
        preferences.edit().putString("current_media", SharedInstanceHolder.getInstance().toJson(media)).apply()
    }

    fun setPlayMode(mode: Int) {
        preferences.edit().putInt("play_mode", mode).apply()
    }
}
