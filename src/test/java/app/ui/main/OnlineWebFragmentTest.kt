/*
 * Checks the online tab's web page. The first test follows the chrome and view clients' callbacks
 * into the title, the progress bar, the retry button and back handling. The second loads watch and
 * playlist addresses against a local YouTube Data API server, which raises a sheet whose actions
 * fill the queue or a playlist. It then checks the failure toast for an unknown video and the
 * report when back cancels a waiting lookup.
 */
package app.ui.main

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.glide.CurrentUser
import app.remote.youtube.YouTubePlaylistClient
import app.ui.sheet.AddToPlaylistSheet
import app.ui.sheet.ResourceSheet
import com.google.api.services.youtube.model.Video
import com.google.api.services.youtube.model.VideoContentDetails
import com.google.api.services.youtube.model.VideoSnippet
import com.google.base.gui.widget.webview.CustomWebView
import com.pelbelia.musicplayer.MainActivity
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.idleUntil
import com.pelbelia.musicplayer.data.MusicDatabase
import com.pelbelia.musicplayer.launchApp
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import localserver.YouTubeDataApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(ProviderRunner::class)
class OnlineWebFragmentTest {
    /**
     * Four videos of two minutes each: playlist PL holds the first three, and d is kept for the
     * cancel case.
     */
    private val server = YouTubeDataApiServer().apply {
        listOf("a", "b", "c", "d").forEach { videos[it] = Video().setId(it).setSnippet(VideoSnippet().setTitle("song $it").setChannelTitle("ch"))
            .setContentDetails(VideoContentDetails().setDuration("PT2M")) }
        playlists["PL"] = listOf("a", "b", "c")
    }

    @After
    fun stop() = server.stop()

    private fun libraryPage(): Pair<MainActivity, OnlineWebFragment> {
        val activity = launchApp().get() as MainActivity
        val tabs = activity.supportFragmentManager.findFragmentById(R.id.content)!!
        // The launched main screen must hold exactly one online web page among its child
        // fragments, or single throws.
        return activity to tabs.childFragmentManager.fragments.filterIsInstance<OnlineWebFragment>().single()
    }

    private fun View.click(id: Int) = assertTrue(findViewById<View>(id).performClick())

    /** Loads the page as the web view would and reports its progress to the chrome client. */
    private fun WebView.finishLoading(url: String) {
        loadUrl(url)
        // Reporting 100 marks the load as done, and the page reacts by showing the media button
        // and raising its sheet.
        shadowOf(this).webChromeClient!!.onProgressChanged(this, 100)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun queueTitles() = MusicDatabase.songPlaylistMapDao.getSongsInPlaylist(CurrentUser.getQueue().id).map { it.title }

    @Test
    fun libraryTabShowsTheChannelItsLoadingStateAndBackGoesThroughThePageHistory() {
        val (activity, page) = libraryPage()
        val root = page.requireView()
        val web = root.findViewById<CustomWebView>(R.id.webview)
        assertEquals("https://www.youtube.com/channel/UC-9-kyTW8ZkZNDHQJ6FgpwQ", shadowOf(web).lastLoadedUrl)
        assertEquals(View.GONE, root.findViewById<View>(R.id.toolbar).visibility)

        val chrome = shadowOf(web).webChromeClient!!
        chrome.onReceivedTitle(web, "The channel")
        chrome.onProgressChanged(web, 40)
        val bar = root.findViewById<ProgressBar>(R.id.progressBar)
        // Progress below 100 shows the bar at that value.
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(40, bar.progress)
        assertEquals("The channel", root.findViewById<TextView>(R.id.titleText).text.toString())

        // A host lookup error followed by progress 100 hides the bar, shows retry and hides the
        // media button.
        shadowOf(web).webViewClient.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", web.url)
        chrome.onProgressChanged(web, 100)
        assertEquals(View.INVISIBLE, bar.visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.retryButton).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.mediaButton).visibility)
        root.click(R.id.retryButton)
        // Retry reloads the web view once.
        assertEquals(1, shadowOf(web).reloadInvocations)

        shadowOf(web).setCanGoBack(true)
        // When the web view can go back, back goes through its history instead of finishing the
        // activity.
        activity.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun watchAndPlaylistPagesRaiseTheSheetWhoseActionsFillTheQueueAndPlaylists() {
        YouTubePlaylistClient.rootUrl = server.rootUrl
        val (_, page) = libraryPage()
        val root = page.requireView()
        val web = root.findViewById<CustomWebView>(R.id.webview)

        web.finishLoading("https://www.youtube.com/watch?v=b")
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.mediaButton).visibility)
        // After loading, the page runs a javascript: address in the web view.
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("javascript:"))
        val videoSheet = ShadowDialog.getLatestDialog() as ResourceSheet
        // A watch address hides the playlist actions; the playlist address below hides the video
        // actions instead.
        assertEquals(View.GONE, videoSheet.findViewById<View>(R.id.playlistActions)!!.visibility)
        assertTrue(videoSheet.findViewById<View>(R.id.playVideo)!!.performClick())
        idleUntil("video played") { !videoSheet.isShowing }
        idleUntil("queued") { queueTitles() == listOf("song b") }
        // The server's duration PT2M is stored as 120000 ms.
        assertEquals(120_000L, MusicDatabase.songPlaylistMapDao.getSongsInPlaylist(CurrentUser.getQueue().id).single().duration)

        web.finishLoading("https://www.youtube.com/playlist?list=PL")
        val listSheet = ShadowDialog.getLatestDialog() as ResourceSheet
        assertEquals(View.GONE, listSheet.findViewById<View>(R.id.videoActions)!!.visibility)
        assertTrue(listSheet.findViewById<View>(R.id.playPlaylist)!!.performClick())
        // The three playlist videos are compared as a set, so their order in the queue is not
        // checked.
        idleUntil("playlist queued") { queueTitles().toSet() == setOf("song a", "song b", "song c") }
        // Playing the playlist makes its first video, a, current at its watch address.
        idleUntil("first song current") { app.playback.PlaybackService.currentMedia?.address == "https://www.youtube.com/watch?v=a" }

        // The playlist is created before the picker opens, and the picker's last row is the one
        // tapped to pick it.
        val mine = CurrentUser.createPlaylist("Mine")
        root.click(R.id.mediaButton)
        val again = ShadowDialog.getLatestDialog() as ResourceSheet
        assertTrue(again.findViewById<View>(R.id.addPlaylistToPlaylist)!!.performClick())
        idleUntil("picker") { ShadowDialog.getLatestDialog() is AddToPlaylistSheet }
        val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.playlistList)
        idleUntil("playlists listed") { rows.adapter!!.itemCount > 1 }
        // Laying the list out binds its rows, so the last view holder can be found.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        rows.findViewHolderForAdapterPosition(rows.adapter!!.itemCount - 1)!!.itemView.performClick()
        assertEquals(listOf("song a", "song b", "song c"),
            MusicDatabase.songPlaylistMapDao.getSongsInPlaylist(mine.id).map { it.title }.sorted())

        web.finishLoading("https://www.youtube.com/watch?v=gone")
        assertTrue((ShadowDialog.getLatestDialog() as ResourceSheet).findViewById<View>(R.id.queueVideo)!!.performClick())
        // The server has no video named gone, so queueing it ends in the operation failed toast.
        idleUntil("failure toast") { ShadowToast.getTextOfLatestToast() == page.getString(R.string.operation_failed) }

        // back on the waiting dialog cancels the lookup, and the cancel is reported
        val io = TestScheduler()
        // With io work handed to a test scheduler, the lookup does not run until triggerActions,
        // so it is still pending when back is pressed.
        RxJavaPlugins.setIoSchedulerHandler { io }
        web.finishLoading("https://www.youtube.com/watch?v=d")
        val dSheet = ShadowDialog.getLatestDialog() as ResourceSheet
        assertTrue(dSheet.findViewById<View>(R.id.playVideo)!!.performClick())
        val toasts = ShadowToast.shownToastCount()
        // Back goes to the waiting dialog, the latest one shown after play.
        ShadowDialog.getLatestDialog().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // The held io work runs after the cancel, and one new toast is counted in the end.
        io.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
        // Resetting puts the io scheduler back for later tests.
        RxJavaPlugins.reset()
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        // The video sheet stays open after the cancel.
        assertTrue(dSheet.isShowing)
    }
}
