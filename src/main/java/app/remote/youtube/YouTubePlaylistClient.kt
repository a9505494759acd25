/*
 * Fetches playlist items and video details from the YouTube Data API, trying each key in API_KEYS
 * in order and moving to the next key only when a request is rejected as forbidden. Both fetch
 * methods share one YouTube client, built lazily with the root URL read on first use.
 * getPlaylistItems follows page tokens until a count is reached, the pages run out or a page
 * repeats. getVideos makes one request and returns the first successful reply.
 */
package app.remote.youtube

import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.services.youtube.YouTube
import com.google.api.services.youtube.model.PlaylistItem
import com.google.api.services.youtube.model.PlaylistItemListResponse
import com.google.api.services.youtube.model.VideoListResponse
import com.pelbelia.musicplayer.R

import app.glide.isForbiddenError
import app.music.model.AppConfig
import app.utils.ResourceUtils

object YouTubePlaylistClient {
    private val API_KEYS: MutableList<String> = mutableListOf(
        "YOUR_YOUTUBE_API_KEY_1",
        "YOUR_YOUTUBE_API_KEY_2",
        "YOUR_YOUTUBE_API_KEY_3"
    )
    /**
     * The address of the YouTube Data API; set it before the first request to use another server.
     */
    var rootUrl: String = YouTube.DEFAULT_ROOT_URL
    private val youtubeServer: YouTube by lazy { YouTube.Builder(
        com.google.api.client.http.javanet.NetHttpTransport(),
        JacksonFactory.getDefaultInstance(),
        null
    ).setApplicationName(ResourceUtils.getString(R.string.app_name)).setRootUrl(rootUrl).build() }

    /**
     * Keys from AppConfig are appended after the three built-in ones, so they are tried only after
     * those are rejected as forbidden.
     */
    init {
        AppConfig.youtubeKeys?.let {
            API_KEYS.addAll(it)
        }
    }

    /**
     * len caps how many items are returned, and the default means no cap. For len 120 with full
     * pages, the requests ask for 50, 50 and then 20 items, after which newLen is 0 and the loop
     * stops.
     */
    fun getPlaylistItems(playlistId: String, len: Long = Long.MAX_VALUE): MutableList<PlaylistItem> {
        val playlist = mutableListOf<PlaylistItem>()
        var res: PlaylistItemListResponse? = null
        do {
            val nxtToken = res?.nextPageToken
            val newLen = len - playlist.size
            if (newLen <= 0) {
                break
            }

            val prevToken = res?.prevPageToken
            // Try the keys in turn while they are rejected as forbidden
            for (key in API_KEYS) {
                try {
                    res = youtubeServer.playlistItems().list(listOf("snippet,id,contentDetails"))
                        .setKey(key)
                        .setMaxResults(50L.coerceAtMost(newLen))
                        .setPageToken(nxtToken)
                        .setPlaylistId(playlistId)
                        .execute()

                    // A success ends the key loop, so each page is fetched once.
                    break
                } catch (e: Exception) {
                    if (isForbiddenError(e)) {
                        continue
                    }
                    // Any other error stops trying keys and leaves res unchanged, so the repeat
                    // check below or the loop condition ends the paging.
                    break
                }
            }

            // The same page came back again, or the request failed and res still holds the page before
            if ((prevToken != null && res?.prevPageToken == prevToken) || (nxtToken != null && res?.nextPageToken == nxtToken)) {
                break
            }

            val items = res?.items
            if (items != null) {
                playlist.addAll(items)
            }
        } while (res?.nextPageToken?.isNotEmpty() == true)

        return playlist
    }

    fun getVideos(ids: String): VideoListResponse {
        // Holds the latest forbidden error so it can be rethrown if every key is rejected.
        var exception: Exception? = null
        for (key in API_KEYS) {
            try {
                return youtubeServer.videos().list(listOf("snippet,contentDetails"))
                    .setKey(key)
                    .setId(listOf(ids))
                    .execute()
            } catch (e: Exception) {
                if (isForbiddenError(e)) {
                    exception = e
                    continue
                }
                // Errors other than forbidden are thrown at once, without trying the remaining
                // keys.
                throw e
            }
        }

        throw exception!!
    }
}
