/*
 * Subclasses override only the events they need, and the rest stay no-ops. Each callback receives
 * the YouTubePlayer that raised it, so a listener can send commands such as seekTo or play
 * straight back.
 */
package app.player.base.youtube

/**
 * Events of the YouTube IFrame player, with empty defaults; times are in seconds.
 */
abstract class AbstractYouTubePlayerListener {
    open fun onReady(youTubePlayer: YouTubePlayer) {}
    open fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {}
    open fun onPlaybackQualityChange(youTubePlayer: YouTubePlayer, playbackQuality: PlaybackQuality) {}
    open fun onPlaybackRateChange(youTubePlayer: YouTubePlayer, playbackRate: PlaybackRate) {}
    open fun onError(youTubePlayer: YouTubePlayer, error: PlayerError) {}
    open fun onApiChange(youTubePlayer: YouTubePlayer) {}
    /**
     * Reports the playback position in the same unit that seekTo takes.
     */
    open fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {}
    open fun onVideoDuration(youTubePlayer: YouTubePlayer, second: Float) {}
    open fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {}
    open fun onVolumeChange(youTubePlayer: YouTubePlayer, volume: Float) {}
}
