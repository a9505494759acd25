/*
 * Turns YouTube API models into Song objects for the player. Both mappers fill the same fields: a
 * watch URL built from the video id, type 1, the video title, the channel title as album, the
 * fixed artist "Youtube", a thumbnail URL built from the id, and the current time as addTime. Only
 * videoToSong sets a duration, parsed from the ISO 8601 string by parseIsoDuration; playlist items
 * leave it at Song's default.
 */
package app.local

import app.music.model.Song
import app.glide.buildWatchUrl
import com.google.api.services.youtube.model.PlaylistItem
import com.google.api.services.youtube.model.Video

/**
 * Returns milliseconds. Anything that does not start with "P" yields 0. Example: "PT1H2M3S" gives
 * 3600000 + 120000 + 3000 = 3723000, "PT45S" gives 45000, "PT5M" 300000 and "P1DT2S" 86402000.
 */
fun parseIsoDuration(isoDuration: String): Long {
    var duration = 0L
    if (isoDuration.startsWith("P")) {
        // Days stand between "P" and "T"; the time part starts after "T".
        val dayEndIndex = isoDuration.indexOf("D")
        val timeStartIndex = isoDuration.indexOf("T") + 1
        val hourEndIndex = isoDuration.indexOf("H")
        val minsEndIndex = isoDuration.indexOf("M")
        val secsEndIndex = isoDuration.indexOf("S")

        if (dayEndIndex >= 0) {
            // Example: "P2D" takes "2" and adds 2 * 86400000 = 172800000 ms.
            duration += isoDuration.substring(1, dayEndIndex).toLong() * 24 * 60 * 60 * 1000
        }

        if (hourEndIndex >= 0) {
            val hours = isoDuration.substring(timeStartIndex, hourEndIndex).toLong()
            duration += hours * 60 * 60 * 1000
        }

        if (minsEndIndex >= 0) {
            // Minutes start right after "H" when hours are present, otherwise right after "T".
            val minutes = if (hourEndIndex >= 0)
                isoDuration.substring(hourEndIndex + 1, minsEndIndex).toLong()
            else isoDuration.substring(timeStartIndex, minsEndIndex).toLong()
            duration += minutes * 60 * 1000

            if (secsEndIndex >= 0) {
                // Seconds always start right after "M"; "PT1M30S" adds 30000 to 60000.
                val seconds = isoDuration.substring(minsEndIndex + 1, secsEndIndex).toLong()
                duration += seconds * 1000
            }
        } else if (secsEndIndex >= 0) {
            // seconds follow the hours part when there are no minutes
            val secsStartIndex = if (hourEndIndex >= 0) hourEndIndex + 1 else timeStartIndex
            // Example: "PT2H5S" reads "5" between "H" and "S", so the total is 7200000 + 5000 =
            // 7205000.
            val seconds = isoDuration.substring(secsStartIndex, secsEndIndex).toLong()
            duration += seconds * 1000
        }
    }
    return duration
}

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
    song.duration = parseIsoDuration(video.contentDetails.duration)
    return song
}
