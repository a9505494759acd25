/*
 * Checks CurrentUser's playlists against MusicDatabase. The three built-in playlists have distinct
 * types, and the favorites playlist is the same object on repeated calls. Created playlists are
 * UGC. Adding songs counts each song once, and removal lowers the count. getAll lists only the
 * favorites and created playlists.
 */
package app.glide

import app.music.model.Song
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.data.MusicDatabase
import com.pelbelia.musicplayer.data.Playlist
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(ProviderRunner::class)
class CurrentUserTest {
    @Test
    fun playlistsKeepTheirSongsAndCount() {
        MusicDatabase.songDao.insertSongs(Song().apply { addressUrl = "/a.mp3"; title = "a" }, Song().apply { addressUrl = "/b.mp3"; title = "b" })
        // Destructuring takes the two inserted rows, which carry their database ids. The titles
        // are sorted before comparing, so row order does not matter below.
        val (a, b) = MusicDatabase.songDao.getAllSongs()
        val favorites = CurrentUser.getFavorites()
        assertEquals(setOf(Playlist.TYPE_FAVORITE, Playlist.TYPE_PLAYING, Playlist.TYPE_RECENT),
            setOf(favorites, CurrentUser.getQueue(), CurrentUser.getRecentlyPlayed()).map { it.type }.toSet())
        assertEquals(favorites, CurrentUser.getFavorites())
        val mine = CurrentUser.createPlaylist("mine")
        assertEquals(Playlist.TYPE_UGC, mine.type)

        CurrentUser.addToPlaylist(favorites, a, b)
        // Adding a again leaves the count at 2, so a song already in the playlist is not counted
        // twice.
        CurrentUser.addToPlaylist(favorites, a)
        assertEquals(2, MusicDatabase.playlistDao.getByType(Playlist.TYPE_FAVORITE)!!.count)
        assertEquals(listOf("a", "b"), MusicDatabase.songPlaylistMapDao.getSongsInPlaylist(favorites.id).map { it.title }.sorted())

        CurrentUser.removeFromPlaylist(favorites.id, a)
        assertEquals(1, MusicDatabase.playlistDao.getByType(Playlist.TYPE_FAVORITE)!!.count)
        // getAll emits through an Observable, and the first emission is taken within 10 s. The
        // queue and recent playlists created above are not in it.
        assertEquals(listOf(favorites.id, mine.id),
            MusicDatabase.playlistDao.getAll().timeout(10, TimeUnit.SECONDS).blockingFirst().map { it.id })
    }
}
