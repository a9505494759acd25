package app.music.model

import com.pelbelia.musicplayer.data.Playlist
import io.reactivex.Observable

interface PlaylistDao {
    /** The playlists a user picks from: favourites and the user's own. */
    fun getAll(): Observable<List<Playlist>>
    fun getByType(type: Int): Playlist?
    fun getMaxId(): Int
    fun insert(playlist: Playlist)
    fun update(playlist: Playlist)
    fun delete(playlist: Playlist)
}
