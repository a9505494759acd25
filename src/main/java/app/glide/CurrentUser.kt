package app.glide

import app.music.model.Song
import app.music.model.SongPlaylistMap
import com.pelbelia.musicplayer.data.MusicDatabase
import com.pelbelia.musicplayer.data.Playlist

/**
 * The user's playlists: the built-in favourites, play queue and recently played (one row of each
 * type, made when first asked for) and the ones the user creates.
 */
object CurrentUser {
    fun getFavorites() = builtIn(Playlist.TYPE_FAVORITE)

    fun getQueue() = builtIn(Playlist.TYPE_PLAYING)

    fun getRecentlyPlayed() = builtIn(Playlist.TYPE_RECENT)

    @Synchronized
    private fun builtIn(type: Int): Playlist {
        return MusicDatabase.playlistDao.getByType(type)
            ?: Playlist(type, type, createTime = System.currentTimeMillis()).also { MusicDatabase.playlistDao.insert(it) }
    }

    /**
     * A new playlist of the user's, with the next free id (the built-in ones take the first ids).
     */
    @Synchronized
    fun createPlaylist(name: String): Playlist {
        val id = maxOf(MusicDatabase.playlistDao.getMaxId(), Playlist.TYPE_RECENT) + 1
        return Playlist(id, Playlist.TYPE_UGC, name, System.currentTimeMillis()).also { MusicDatabase.playlistDao.insert(it) }
    }

    /**
     * Adds the songs as the newest entries of the playlist; a song already in it moves to the top.
     */
    fun addToPlaylist(playlist: Playlist, vararg songs: Song) {
        MusicDatabase.songPlaylistMapDao.insert(*songs.map { SongPlaylistMap(it.id, playlist.id) }.toTypedArray())
    }

    fun removeFromPlaylist(playlistId: Int, song: Song) {
        MusicDatabase.songPlaylistMapDao.delete(SongPlaylistMap(song.id, playlistId))
    }
}
