/*
 * Routes playback to one of two players kept for the router's lifetime: the YouTube wrapper for
 * URLs that yield a video id, and ExoPlayer otherwise. Only the current player holds the router's
 * listener. Switching detaches and stops the old player before attaching the listener to the new
 * one. Control calls go to whichever player is current.
 */
package app.player

import app.glide.extractVideoId

class PlayerRouter : PlayerControl {
    private var youTubePlayer = YouTubePlayerWrapper()
    private var exoPlayer = ExoPlayerWrapper()
    private var currentPlayer: BasePlayer = exoPlayer

    private var released = false

    override fun getState(): Int {
        return currentPlayer.getState()
    }

    override fun isPlaying(): Boolean {
        return currentPlayer.isPlaying()
    }

    override fun seekTo(position: Long) {
        currentPlayer.seekTo(position)
    }

    override fun pause() {
        currentPlayer.pause()
    }

    private var listener: PlayerListener? = null

    fun switchPlayer(player: BasePlayer): BasePlayer {
        if (player == currentPlayer)
            return currentPlayer

        currentPlayer.setListener(null)
        currentPlayer.stop()

        currentPlayer = player

        currentPlayer.setListener(listener)

        return currentPlayer
    }

    fun getPlayer(): PlayerControl {
        return currentPlayer
    }

    fun load(address: String, position: Long) {
        if (released)
            throw Exception("Player has been released")

        // For example, a YouTube URL arriving while ExoPlayer is current stops ExoPlayer, hands
        // the listener over, and then loads on the YouTube wrapper.
        selectPlayer(address).also {
            it.load(address, position)
        }
    }

    fun selectPlayer(url: String): BasePlayer {
        return switchPlayer(
            if (extractVideoId(url) != null) youTubePlayer
            else exoPlayer
        )
    }

    fun setListener(value: PlayerListener?) {
        listener = value
        currentPlayer.setListener(value)
    }

    /**
     * ExoPlayer is left current afterwards, so the next non-YouTube load needs no switch.
     */
    fun stop() {
        currentPlayer.stop()
        switchPlayer(exoPlayer)
    }
}
