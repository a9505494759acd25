/*
 * Parts of a YouTube link: full url, video id, playlist id and index.
 */
package app.glide

data class YoutubeResource(
    val url: String,
    val videoId: String?,
    val playlistId: String?,
    val index: Int?
)
