/*
 * Plays a web watch address through the web player. Playing it picks the wrapper whose page loads
 * a JavaScript bridge, and the test then stands in for the page by calling that bridge by hand.
 * After bridge calls the main looper is idled before the service's state or the script sent back
 * to the page is checked.
 */
package app.player

import android.os.Looper
import app.music.model.Song
import app.playback.PlaybackService
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.data.MusicDatabase
import com.pelbelia.musicplayer.player.core.web.youtube.WebViewYouTubePlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(ProviderRunner::class)
class YouTubePlaybackTest {
    @Test
    fun aWatchAddressPlaysInTheWebPlayerWhichReportsItsState() {
        val address = "https://www.youtube.com/watch?v=dQw4w9WgXcQ"
        MusicDatabase.songDao.insertSongs(Song(address, 0, 1, "clip", null, "channel", null, null, 0, 0, 0, 1))
        val song = MusicDatabase.songDao.getSongByAddressUrl(address)!!
        PlaybackService.playQueue(listOf(song), song)
        val player = PlaybackService.getCurrentPlayer()
        assertTrue(player is YouTubePlayerWrapper)
        val page = shadowOf((player as YouTubePlayerWrapper).getView())
        // The loaded HTML names the bridge object that the page calls into.
        assertTrue(page.lastLoadDataWithBaseURL.data.contains("YouTubePlayerBridge"))

        // the page reports ready, the video id is loaded; then it reports playing, duration and time
        val bridge = page.getJavascriptInterface("YouTubePlayerBridge") as WebViewYouTubePlayer.Bridge
        bridge.sendReady()
        shadowOf(Looper.getMainLooper()).idle()
        // Once the page is ready, the player loads the id taken from the watch address, starting
        // at 0.0 seconds.
        assertEquals("loadVideo('dQw4w9WgXcQ', 0.0)", page.lastEvaluatedJavascript)
        bridge.sendStateChange("1")
        bridge.sendVideoDuration("212.5")
        bridge.sendVideoCurrentTime("6")
        shadowOf(Looper.getMainLooper()).idle()
        // State "1" shows as playing with playerState 2. Duration "212.5" seconds becomes 212500
        // ms, and time "6" becomes 6000 ms.
        assertEquals(listOf(true, 2, 212500L, 6000L), with(PlaybackService) {
            listOf(isPlaying(), playerState, currentMedia!!.duration, currentMedia!!.progress) })

        PlaybackService.pause()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("pauseVideo()", page.lastEvaluatedJavascript)
        // State "0" is sent as the page's end of video.
        bridge.sendStateChange("0")
        shadowOf(Looper.getMainLooper()).idle()
        // an ended video moves on: with one song in the queue it loads again
        assertEquals(address, PlaybackService.currentMedia!!.address)
    }
}
