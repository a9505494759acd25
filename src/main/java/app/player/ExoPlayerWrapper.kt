/*
 * Plays media URLs through an ExoPlayer instance and turns its callbacks into PlayerListener
 * events, using the numeric states 0 idle, 1 buffering, 2 playing and 3 ended. Building the
 * wrapper creates the player with both listeners attached and applies the stored equalizer
 * setting; later equalizer changes are saved back to LocalConfig. Playback starts through load.
 * While ExoPlayer reports playing, the inherited progress timer sends the current position
 * together with the duration taken from the timeline.
 */
package app.player

import app.equalizer.EqualizerController
import app.local.LocalConfig
import com.equalizer.EqualizerSetting
import com.google.base.InitProvider
import app.utils.LogUtils
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.audio.AudioListener
import com.google.android.exoplayer2.Player

class ExoPlayerWrapper : BasePlayer() {
    private val playerListener = object : Player.EventListener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            LogUtils.logError("DDDD", "EXO onIsPlayingChanged: $isPlaying")
            playerState =
                if (isPlaying) 2
                else 0

            // Listeners get the new state before onPlayingChanged, and the progress timer is
            // started or stopped between the two calls.
            getListener()?.onStateChanged(playerState)

            if (isPlaying) {
                startProgress()
                playerState = 2
            } else {
                stopProgress()
                playerState = 0
            }

            getListener()?.onPlayingChanged(isPlaying)
        }

        override fun onPlaybackStateChanged(state: Int) {
            LogUtils.logError("DDDD", "EXO onPlaybackStateChanged: $state")
            // Buffering and ended map directly, while ready or idle fall back on playWhenReady: a
            // player set to play reports 2 and a paused one reports 0.
            playerState = when (state) {
                Player.STATE_BUFFERING -> 1
                Player.STATE_ENDED -> 3
                else -> if (isPlaying()) 2 else 0
            }

            getListener()?.onStateChanged(playerState)
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            // With no address loaded yet, timeline changes are ignored and no onLoaded is sent.
            if (address == null)
                return

            // The duration is read from the first window, and reportProgress later sends it with
            // each position. An empty timeline, or a duration not known yet, gives 0.
            duration = if (timeline.windowCount > 0) timeline.getWindow(0, Timeline.Window()).durationMs.coerceAtLeast(0) else 0
            getListener()?.onLoaded(address, 0, duration)
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            getListener()?.onError(error.type, error.message)
        }
    }

    private val audioListener = object : AudioListener {
    }

    private val exoPlayer = SimpleExoPlayer.Builder(InitProvider.appContext).build().apply {
        addListener(playerListener);
        addAudioListener(audioListener);
    }

    private val equalizerListener = EqualizerSettingsSaver()

    init {
        EqualizerController.applySettings(0, LocalConfig.equalizerSetting)
        EqualizerController.addListener(equalizerListener, false)
    }

    class EqualizerSettingsSaver : app.equalizer.EqualizerListener {
        override fun onSettingsChanged(setting: EqualizerSetting) {
            LocalConfig.equalizerSetting = setting
        }
    }

    // 0 idle, 1 buffering, 2 playing, 3 ended
    private var playerState = 0

    override fun getState(): Int = playerState
    /**
     * Reports the intent to play (playWhenReady), not whether audio is moving, so a buffering
     * player that will start counts as playing.
     */
    override fun isPlaying(): Boolean = exoPlayer.playWhenReady

    override fun load(address: String, position: Long) {
        // The media item is replaced only for a new address. For example, load(a, 0) followed by
        // load(a, 30000) keeps the item, seeks to 30000 and resumes.
        if (address != this.address) {
            super.load(address, position)
            exoPlayer.setMediaItem(MediaItem.fromUri(address))
        }
        exoPlayer.seekTo(position)
        exoPlayer.setPlayWhenReady(true)
        exoPlayer.prepare()
    }

    override fun stop() {
        // Playback is paused here, and the inherited stop then halts the progress timer.
        exoPlayer.setPlayWhenReady(false)
        super.stop()
    }

    override fun reportProgress() {
        getListener()?.onProgress(exoPlayer.currentPosition, duration)
    }

    override fun pause() {
        exoPlayer.setPlayWhenReady(false)
    }

    override fun seekTo(position: Long) {
        exoPlayer.seekTo(position)
    }
}
