/*
 * Serves from maps the caller fills; each request URI is logged in requests, and a forbidden key
 * is refused before any path.
 */
package localserver

import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.services.youtube.model.PlaylistItem
import com.google.api.services.youtube.model.PlaylistItemContentDetails
import com.google.api.services.youtube.model.PlaylistItemListResponse
import com.google.api.services.youtube.model.PlaylistItemSnippet
import com.google.api.services.youtube.model.Video
import com.google.api.services.youtube.model.VideoListResponse
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Stand-in for the YouTube Data API v3 (not reachable here), on this machine's loopback: it answers
 * `videos` and `playlistItems` (in pages) from the videos and playlists it is given, and refuses the
 * keys in [forbiddenKeys] with a 403 as the API does when a key's quota is spent.
 */
class YouTubeDataApiServer {
    val videos = LinkedHashMap<String, Video>()
    val playlists = LinkedHashMap<String, List<String>>()
    val forbiddenKeys = HashSet<String>()
    val requests = ArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The root address to give the client. */
    val rootUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/youtube/v3/") { exchange -> answer(exchange) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.contains('=') }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        requests.add(exchange.requestURI.toString())
        val json = JacksonFactory.getDefaultInstance()
        val (code, body) = when {
            query["key"] in forbiddenKeys ->
                403 to """{"error":{"code":403,"message":"quota exceeded","errors":[{"reason":"quotaExceeded","message":"quota exceeded"}]}}"""
            exchange.requestURI.path.endsWith("/videos") ->
                200 to json.toString(VideoListResponse().setItems(query["id"].orEmpty().split(',').mapNotNull { videos[it] }))
            exchange.requestURI.path.endsWith("/playlistItems") -> {
                // An unknown playlist gives an empty page here, whereas the API answers 404.
                val ids = playlists[query["playlistId"]].orEmpty()
                // Page tokens are item offsets, 5 for the second page of five, unlike the API's
                // opaque tokens.
                val start = query["pageToken"]?.toIntOrNull() ?: 0
                val end = minOf(ids.size, start + (query["maxResults"]?.toIntOrNull() ?: 5))
                val items = ids.subList(start, end).map { id ->
                    PlaylistItem().setId("$start-$id")
                        .setSnippet(PlaylistItemSnippet().setTitle(videos[id]?.snippet?.title).setChannelTitle(videos[id]?.snippet?.channelTitle))
                        .setContentDetails(PlaylistItemContentDetails().setVideoId(id))
                }
                200 to json.toString(PlaylistItemListResponse().setItems(items)
                    .setNextPageToken(if (end < ids.size) end.toString() else null)
                    .setPrevPageToken(if (start > 0) start.toString() else null))
            }
            else -> 404 to """{"error":{"code":404,"message":"not found"}}"""
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
