/*
 * Checks the playlist client against a local YouTube Data API server holding 60 videos in one
 * playlist. The client's pages are joined into one list. Requests go on with the second key, since
 * the server forbids the first. A page that fails ends the list with the items read so far.
 */
package app.remote

import app.remote.youtube.YouTubePlaylistClient
import com.google.api.services.youtube.model.Video
import com.google.api.services.youtube.model.VideoContentDetails
import com.google.api.services.youtube.model.VideoSnippet
import com.pelbelia.musicplayer.ProviderRunner
import localserver.YouTubeDataApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(ProviderRunner::class)
class YouTubePlaylistClientTest {
    private val server = YouTubeDataApiServer().apply {
        (1..60).forEach { videos["v$it"] = Video().setId("v$it").setSnippet(VideoSnippet().setTitle("t$it").setChannelTitle("c"))
            .setContentDetails(VideoContentDetails().setDuration("PT3M5S")) }
        // Sixty items span two pages, so two playlistItems requests are made with the second key.
        playlists["p"] = (1..60).map { "v$it" }
        forbiddenKeys.add("YOUR_YOUTUBE_API_KEY_1")
    }

    @After
    fun stop() = server.stop()

    @Test
    fun playlistPagesAreJoinedAForbiddenKeyIsSkippedAndAFailedPageEndsTheList() {
        YouTubePlaylistClient.rootUrl = server.rootUrl
        val items = YouTubePlaylistClient.getPlaylistItems("p")
        assertEquals((1..60).map { "v$it" }, items.map { it.contentDetails.videoId })
        assertEquals(listOf("t7"), YouTubePlaylistClient.getVideos("v7").items.map { it.snippet.title })
        assertTrue(server.requests.none { it.contains("key=YOUR_YOUTUBE_API_KEY_2") && it.contains("key=YOUR_YOUTUBE_API_KEY_1") })
        assertEquals(2, server.requests.count { it.contains("playlistItems") && it.contains("key=YOUR_YOUTUBE_API_KEY_2") })

        // the server fails while answering the second page (the connection closes with no answer):
        // the first page's items come back once and the call returns
        server.playlists["broken"] = object : AbstractList<String>() {
            override val size = 60
            // Reading index 50 or above throws, so the server fails while building the second page
            // and only the first 50 items come back.
            override fun get(index: Int) = if (index < 50) "v${index + 1}" else error("page 2 fails")
        }
        assertEquals((1..50).map { "v$it" }, YouTubePlaylistClient.getPlaylistItems("broken").map { it.contentDetails.videoId })
    }
}
