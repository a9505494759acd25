package com.pelbelia.musicplayer.player.core.web.youtube

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.player.base.youtube.AbstractYouTubePlayerListener
import app.player.base.youtube.PlaybackQuality
import app.player.base.youtube.PlaybackRate
import app.player.base.youtube.PlayerError
import app.player.base.youtube.PlayerState
import app.player.base.youtube.YouTubePlayer
import com.pelbelia.musicplayer.R
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A WebView holding the YouTube IFrame player page (res/raw/youtube_player.html). Commands run as
 * JavaScript in the page; the page reports its events through the JavaScript interface
 * "YouTubePlayerBridge", and they reach the listeners on the main thread.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class WebViewYouTubePlayer(context: Context) : WebView(context), YouTubePlayer {
    private val listeners = CopyOnWriteArrayList<AbstractYouTubePlayerListener>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val bridge = Bridge()

    /**
     * Set when the page's player reports ready; commands sent before then are lost.
     */
    var playerReady = false
        private set

    /**
     * Set once initialize has loaded the page.
     */
    var initialized = false
        private set

    init {
        // Clear until the page shows a video, so the view under the container stays in sight.
        setBackgroundColor(Color.TRANSPARENT)
    }

    fun addListener(listener: AbstractYouTubePlayerListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    /**
     * Loads the player page; a non-null listener is added first.
     */
    fun initialize(listener: AbstractYouTubePlayerListener?) {
        listener?.let { addListener(it) }
        initialized = true
        settings.javaScriptEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        addJavascriptInterface(bridge, "YouTubePlayerBridge")
        val page = resources.openRawResource(R.raw.youtube_player).bufferedReader().use { it.readText() }
        loadDataWithBaseURL("https://www.youtube.com", page, "text/html", "utf-8", null)
    }

    override fun loadVideo(videoId: String, startSeconds: Float) = runScript("loadVideo('$videoId', $startSeconds)")

    override fun play() = runScript("playVideo()")

    override fun pause() = runScript("pauseVideo()")

    override fun seekTo(seconds: Float) = runScript("seekTo($seconds)")

    private fun runScript(script: String) {
        mainHandler.post { evaluateJavascript(script, null) }
    }

    /**
     * Called by the page on its own thread; each event is posted to the main thread.
     */
    inner class Bridge {
        private val player = this@WebViewYouTubePlayer

        private fun dispatch(event: (AbstractYouTubePlayerListener) -> Unit) {
            mainHandler.post { listeners.forEach(event) }
        }

        @JavascriptInterface
        fun sendReady() = mainHandler.post {
            playerReady = true
            listeners.forEach { it.onReady(player) }
        }

        @JavascriptInterface
        fun sendStateChange(state: String?) = dispatch { it.onStateChange(player, PlayerState.of(state)) }

        @JavascriptInterface
        fun sendPlaybackQualityChange(quality: String?) =
            dispatch { it.onPlaybackQualityChange(player, PlaybackQuality.of(quality)) }

        @JavascriptInterface
        fun sendPlaybackRateChange(rate: String?) = dispatch { it.onPlaybackRateChange(player, PlaybackRate.of(rate)) }

        @JavascriptInterface
        fun sendError(error: String?) = dispatch { it.onError(player, PlayerError.of(error)) }

        @JavascriptInterface
        fun sendApiChange() = dispatch { it.onApiChange(player) }

        @JavascriptInterface
        fun sendVideoCurrentTime(seconds: String?) =
            dispatch { it.onCurrentSecond(player, seconds?.toFloatOrNull() ?: 0f) }

        @JavascriptInterface
        fun sendVideoDuration(seconds: String?) =
            dispatch { it.onVideoDuration(player, seconds?.toFloatOrNull() ?: 0f) }

        @JavascriptInterface
        fun sendVideoId(videoId: String?) = dispatch { it.onVideoId(player, videoId ?: "") }
    }
}
