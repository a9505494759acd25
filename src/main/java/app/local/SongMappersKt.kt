package app.local

import app.music.model.Song
import app.glide.buildWatchUrl
import com.google.api.services.youtube.model.PlaylistItem
import com.google.api.services.youtube.model.Video

/**
 * Returns milliseconds. Anything that does not start with "PT" and end with "S" yields 0. Example:
 * "PT1H2M3S" gives 3600000 + 120000 + 3000 = 3723000, and "PT45S" gives 45000.
 */
fun parseIsoDuration(isoDuration: String): Long {
    var duration = 0L
    if (isoDuration.startsWith("PT") && isoDuration.endsWith("S")) {
        val hourEndIndex = isoDuration.indexOf("H")
        val minsEndIndex = isoDuration.indexOf("M")
        val secsEndIndex = isoDuration.indexOf("S")

        if (hourEndIndex >= 0) {
            val hours = isoDuration.substring(2, hourEndIndex).toLong()
            duration += hours * 60 * 60 * 1000
        }

        if (minsEndIndex >= 0) {
            // Minutes start right after "H" when hours are present, otherwise right after "PT".
            val minutes = if (hourEndIndex >= 0)
                isoDuration.substring(hourEndIndex + 1, minsEndIndex).toLong()
            else isoDuration.substring(2, minsEndIndex).toLong()
            duration += minutes * 60 * 1000

            val seconds = isoDuration.substring(minsEndIndex + 1, secsEndIndex).toLong()
            duration += seconds * 1000
        } else {
            // seconds follow the hours part when there are no minutes
            val secsStartIndex = if (hourEndIndex >= 0) hourEndIndex + 1 else 2
            val seconds = isoDuration.substring(secsStartIndex, secsEndIndex).toLong()
            duration += seconds * 1000
        }
    }
    return duration
}

/**
 * Playlist items carry no duration, so duration stays at the Song default. The cover URL is
 * derived from the video id.
 */
fun playlistItemToSong(item: PlaylistItem): Song {
    val song = Song()
    song.addressUrl = buildWatchUrl(item.contentDetails.videoId)
    song.type = 1
    song.title = item.snippet.title
    song.album = item.snippet.channelTitle
    song.artist = "Youtube"
    song.coverUrl = "https://i.ytimg.com/vi/${item.contentDetails.videoId}/sddefault.jpg"
    song.addTime = System.currentTimeMillis()
    return song
}

fun videoToSong(video: Video): Song {
    val song = Song()
    song.addressUrl = buildWatchUrl(video.id)
    song.type = 1
    song.title = video.snippet.title
    song.album = video.snippet.channelTitle
    song.artist = "Youtube"
    song.coverUrl = "https://i.ytimg.com/vi/${video.id}/sddefault.jpg"
    song.addTime = System.currentTimeMillis()
    // The duration comes from the API's ISO 8601 string, for example "PT3M20S" becomes 200000 ms.
    song.duration = parseIsoDuration(video.contentDetails.duration)
    return song
}
