package app.player

import app.equalizer.EqualizerController
import app.local.LocalConfig
import com.equalizer.EqualizerSetting
import com.google.base.InitProvider
import app.utils.LogUtils
import d.h.c.b.g2
import d.h.c.b.i1
import d.h.c.b.i2
import d.h.c.b.m2.s
import d.h.c.b.t1

class ExoPlayerWrapper : BasePlayer() {
    private val playerListener = object : t1.c_2 {
        override fun j0(isPlaying: Boolean) {
            LogUtils.logError("DDDD", "EXO onIsPlayingChanged: $isPlaying")
            // Listeners get the new state before onPlayingChanged, and progress reporting starts
            // or stops with playback.
            playerState =
                if (isPlaying) 2
                else 0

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

        override fun w(state: Int) {
            LogUtils.logError("DDDD", "EXO onPlaybackStateChanged: $state")
            // An incoming 2 maps to buffering and a 4 to ended. Any other value is derived from
            // whether playback is on.
            playerState = when (state) {
                2 -> 1
                4 -> 3
                else -> if (isPlaying()) 2 else 0
            }

            getListener()?.onStateChanged(playerState)
        }

        override fun u(timeline: i2, reason: Int) {
            // Timeline events that arrive before any load are ignored.
            if (address == null)
                return

            // Position holds a value read from the first window, which reportProgress later sends
            // as the duration. An empty timeline gives 0.
            position = if (timeline.p() > 0) timeline.n(0, i2.c_2()).d() else 0
            getListener()?.onLoaded(address, 0, position)
        }
    }

    private val audioListener = object : s {
    }

    private val exoPlayer = g2.b_2(InitProvider.appContext).z().apply {
        h0(playerListener);
        g0(audioListener);
    }

    private val equalizerListener = EqualizerListener()

    init {
        EqualizerController.applySettings(0, LocalConfig.equalizerSetting)
        EqualizerController.addListener(equalizerListener, false)
    }

    class EqualizerListener : app.equalizer.EqualizerListener {
        override fun onSettingsChanged(setting: EqualizerSetting) {
            LocalConfig.equalizerSetting = setting
        }
    }

    // 0 idle, 1 buffering, 2 playing, 3 ended
    private var playerState = 0

    override fun getState(): Int = playerState
    override fun isPlaying(): Boolean = exoPlayer.x()

    override fun load(address: String, position: Long) {
        // Media is replaced only for a new address. For the same address it just seeks: calling
        // load(a, 30000) twice only moves to 30000.
        if (address != this.address) {
            super.load(address, position)
            exoPlayer.z(i1.b(address))
        }
        exoPlayer.y(position)
        exoPlayer.s0(true)
        exoPlayer.p0()
    }

    override fun stop() {
        exoPlayer.s0(false)
        super.stop()
    }

    override fun reportProgress() {
        getListener()?.onProgress(exoPlayer.n(), position)
    }

    override fun pause() {
        exoPlayer.s0(false)
    }

    override fun seekTo(position: Long) {
        exoPlayer.y(position)
    }
}
