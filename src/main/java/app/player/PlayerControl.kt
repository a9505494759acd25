/*
 * Minimal playback control shared by the players and the router.
 */
package app.player

interface PlayerControl {
    fun getState(): Int
    fun isPlaying(): Boolean

    fun seekTo(position: Long)
    fun pause()
}
