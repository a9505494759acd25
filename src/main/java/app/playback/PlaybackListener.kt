/*
 * Adds track, play mode and queue callbacks to the player events.
 */
package app.playback

import app.player.PlayerListener

interface PlaybackListener : PlayerListener {
    fun onTrackChanged(address : String?)
    fun onPlayModeChanged(mode: Int)
    fun onQueueChanged(queue: List<String>)
}
