/*
 * Declares writes of song-to-playlist links and reads of a playlist's songs, either as an
 * Observable stream or as one blocking list.
 */
package app.music.model

import io.reactivex.Observable

interface SongPlaylistMapDao {
    fun insert(vararg maps: SongPlaylistMap)
    fun delete(vararg maps: SongPlaylistMap)
    fun deleteMapsByPlaylist(key: Int)
    fun observeSongsInPlaylist(key: Int): Observable<List<Song>>
    fun observeSongsInPlaylistByPlayCount(key: Int): Observable<List<Song>>
    fun getSongsInPlaylist(key: Int): List<Song>
}
