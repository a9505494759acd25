/*
 * Plays YouTube videos in a WebView-based player and maps its callbacks onto the same numeric
 * states and PlayerListener events as the ExoPlayer wrapper. Calls made before the web player is
 * ready are queued in pendingActions and run from onReady; stop drops the queue. Progress comes
 * from the player's per-second callback rather than the inherited timer. Positions convert between
 * the router's milliseconds and the web player's seconds.
 */
package app.player

import app.glide.extractVideoId
import app.local.ScreenManager
import app.player.base.WebViewPlayer
import app.player.base.youtube.AbstractYouTubePlayerListener
import app.player.base.youtube.PlaybackQuality
import app.player.base.youtube.PlaybackRate
import app.player.base.youtube.PlayerError
import app.player.base.youtube.PlayerState
import app.player.base.youtube.YouTubePlayer
import app.utils.LogUtils
import com.google.base.InitProvider
import com.pelbelia.musicplayer.player.core.web.youtube.WebViewYouTubePlayer

class YouTubePlayerWrapper : WebViewPlayer<WebViewYouTubePlayer>() {
    private val webViewPlayer = WebViewYouTubePlayer(InitProvider.appContext)

    // 0 idle, 1 buffering, 2 playing, 3 ended
    private var playerState = 0
    private var currentVideoId: String? = null
    private var paused = false
    /**
     * Set after a player error so that the next load reloads the video instead of resuming it.
     */
    private var forceLoad = false
    private val pendingActions = ArrayList<Runnable>()

    private val youTubeListener = object : AbstractYouTubePlayerListener() {
        override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {
            currentVideoId = videoId
        }

        override fun onError(youTubePlayer: YouTubePlayer, error: PlayerError) {
            forceLoad = true
            getListener()?.onError(0, error.toString())
        }

        override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
            LogUtils.logError("DDDD", "YT onStateChange: ${state} ${paused}")

            // Captured before the update so onPlayingChanged fires only when playing turns on or
            // off. Going from buffering (1) to playing (2) sends no such event, because both count
            // as playing.
            val wasPlaying = isPlaying()

            playerState = when (state) {
                PlayerState.ENDED -> 3
                PlayerState.PLAYING -> 2
                // After pause sets paused, a late buffering event is reported as idle instead of
                // bringing back a playing state.
                PlayerState.BUFFERING -> if (paused) 0 else 1
                PlayerState.UNSTARTED, PlayerState.PAUSED -> 0
                else -> playerState
            }

            getListener()?.onStateChanged(playerState)

            if (isPlaying() != wasPlaying) {
                getListener()?.onPlayingChanged(isPlaying())
            }
        }

        override fun onPlaybackQualityChange(youTubePlayer: YouTubePlayer, playbackQuality: PlaybackQuality) {}

        override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
            // Seconds become milliseconds, so 12.5 becomes 12500. Duration carries the value
            // set in onVideoDuration.
            getListener()?.onProgress((second * 1000).toLong(), duration)
        }

        override fun onPlaybackRateChange(youTubePlayer: YouTubePlayer, playbackRate: PlaybackRate) {}
        override fun onVideoDuration(youTubePlayer: YouTubePlayer, second: Float) {
            duration = (second * 1000).toLong()
            getListener()?.onLoaded(address, 0, duration)
        }

        override fun onReady(youTubePlayer: YouTubePlayer) {
            // Queued loads, pauses and seeks run in the order they were added.
            pendingActions.forEach { it.run() }
        }

        override fun onApiChange(youTubePlayer: YouTubePlayer) {}
        override fun onVolumeChange(youTubePlayer: YouTubePlayer, volume: Float) {}
    }

    override fun getState(): Int {
        return playerState
    }

    override fun isPlaying(): Boolean {
        // Buffering counts as playing, so the buffering state that load sets reports playing at
        // once.
        return playerState == 2 || playerState == 1
    }

    override fun load(address: String, position: Long) {
        paused = false

        // The flag is read and cleared first, so only one load after an error forces a reload.
        val reload = forceLoad
        forceLoad = false

        super.load(address, position)

        // Listeners see buffering (1) and onPlayingChanged(true) immediately, even before the web
        // player is ready.
        if (!isPlaying()) {
            youTubeListener.onStateChange(webViewPlayer, PlayerState.BUFFERING)
        }

        // While the screen is locked nothing is loaded or queued, though the state already shows
        // buffering.
        if (!ScreenManager.isUnlocked()) {
            return
        }

        if (webViewPlayer.playerReady) {
            val videoId = extractVideoId(address)

            // For the same video the player resumes and seeks, with 45000 ms passed as 45.0
            // seconds; otherwise the new video is loaded at that offset.
            if (currentVideoId == videoId && !reload) {
                webViewPlayer.play()
                webViewPlayer.seekTo(position.toFloat() / 1000)
            } else {
                webViewPlayer.loadVideo(videoId!!, position.toFloat() / 1000)
            }
        } else {
            // The web player gets the listener and is initialized only once, and this load is
            // retried from onReady.
            if (!webViewPlayer.initialized) {
                webViewPlayer.addListener(youTubeListener)
                webViewPlayer.initialize(null)
            }

            pendingActions.add(Runnable {
                load(address, position)
            })
        }
    }

    override fun stop() {
        pause()
        pendingActions.clear()
        super.stop()
    }

    override fun pause() {
        // Reports paused (state 0 and onPlayingChanged(false)) right away instead of waiting for
        // the web player.
        if (isPlaying())
            youTubeListener.onStateChange(webViewPlayer, PlayerState.PAUSED)

        paused = true

        if (webViewPlayer.playerReady) {
            webViewPlayer.pause()
        } else {
            pendingActions.add(object : Runnable {
                override fun run() {
                    pause()
                }
            })
        }
    }

    override fun getView(): WebViewYouTubePlayer {
        return webViewPlayer
    }

    override fun seekTo(position: Long) {
        if (webViewPlayer.playerReady) {
            webViewPlayer.seekTo(position.toFloat() / 1000)
        } else {
            pendingActions.add(Runnable {
                seekTo(position)
            })
        }
    }

    /**
     * Sends nothing, because progress for this player is sent by onCurrentSecond.
     */
    override fun reportProgress() {
    }
}
