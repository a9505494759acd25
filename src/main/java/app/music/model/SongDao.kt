/*
 * Declares access to the Song table: vararg inserts and updates, Observable queries that emit
 * whole lists, and blocking reads of every song or one song by addressUrl.
 */
package app.music.model

import io.reactivex.Observable

interface SongDao {
    fun insertSongs(vararg songs: Song)
    fun updateSongs(vararg songs: Song)
    fun observeAllSongs(): Observable<List<Song>>
    fun observeSongsByFilter(type: Int, album: String?, artist: String?): Observable<List<Song>>
    fun observeSongsByType(type: Int, artist: String?): Observable<List<Song>>
    fun observeSongsByPath(path: String?): Observable<List<Song>>
    fun getAllSongs(): List<Song>
    fun getSongByAddressUrl(url: String?): Song?
}
