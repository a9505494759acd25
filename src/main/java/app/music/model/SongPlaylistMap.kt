package app.music.model

import androidx.annotation.Keep
import androidx.room.Entity

/**
 * A song in a playlist; updateTime orders the playlist, newest first.
 */
@Keep
@Entity(tableName = "SongPlaylistMap", primaryKeys = ["songKey", "playlistKey"])
data class SongPlaylistMap(
    var songKey: Int,
    var playlistKey: Int,
    var updateTime: Long = System.currentTimeMillis()
)
