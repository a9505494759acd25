package app.player.base.youtube

/**
 * Commands of the YouTube IFrame player; times are in seconds.
 */
interface YouTubePlayer {
    fun loadVideo(videoId: String, startSeconds: Float)
    fun play()
    fun pause()
    fun seekTo(seconds: Float)
}
