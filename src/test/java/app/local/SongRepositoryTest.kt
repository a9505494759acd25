/*
 * Fills MusicDatabase with three local songs and one online song (type 1). It then checks
 * SongRepository's sorted song lists, albums, artists, folders and search, before and after a
 * folder is blocked in LocalConfig. The online song appears in none of the results.
 */
package app.local

import app.music.model.Song
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.data.MusicDatabase
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(ProviderRunner::class)
class SongRepositoryTest {
    /**
     * Positional Song constructor: path, type, title, album, artist, duration and addTime are set,
     * and the rest are zero or null.
     */
    private fun song(path: String, title: String, album: String, artist: String, duration: Long, addTime: Long, type: Int = 0) =
        Song(path, 0, type, title, album, artist, null, null, duration, 0, 0, addTime)

    /**
     * Takes the first emission, failing after 10 s instead of hanging.
     */
    private fun <T> Observable<T>.first(): T = timeout(10, TimeUnit.SECONDS).blockingFirst()

    @Test
    fun songsAreSortedGroupedSearchedAndHiddenByFolder() {
        MusicDatabase.songDao.insertSongs(
            song("/music/a/1.mp3", "b", "X", "P", 100, 3),
            song("/music/a/2.mp3", "a", "X", "Q", 300, 1),
            song("/music/b/3.mp3", "c", "Y", "P", 200, 2),
            song("https://www.youtube.com/watch?v=v", "online", "X", "P", 900, 9, type = 1)
        )
        // Sort 0 is by addTime, newest first: b(3), c(2), a(1). Sort 1 is by title. Sort 2 is by
        // duration, longest first: a(300), c(200), b(100).
        assertEquals(listOf("b", "c", "a"), SongRepository.songs(0).first().map { it.title })
        assertEquals(listOf("a", "b", "c"), SongRepository.songs(1).first().map { it.title })
        assertEquals(listOf("a", "c", "b"), SongRepository.songs(2).first().map { it.title })
        val albums = SongRepository.albums().first()
        // Albums are grouped by album and artist, so X appears twice, once for P and once for Q.
        assertEquals(listOf("X", "X", "Y"), albums.map { it.album })
        assertEquals(setOf("X/P", "X/Q", "Y/P"), albums.map { "${it.album}/${it.artist}" }.toSet())
        // P has two songs, because the online X/P song is not counted.
        assertEquals(mapOf("P" to 2, "Q" to 1), SongRepository.artists().first().associate { it.artist to it.songs.size })
        // Folders are the parent directories of local paths.
        assertEquals(listOf("/music/a", "/music/b"), SongRepository.folders().first().map { it.path })
        // "x" matches album X regardless of case, although no title contains it.
        assertEquals(listOf("b", "a"), SongRepository.searchSongs("x").first().map { it.title })

        // Blocking /music/b hides song c and the album Y it alone made up. The folder is still
        // listed, with isVisible false.
        LocalConfig.blockedDirs = mutableListOf("/music/b")
        assertEquals(listOf("a", "b"), SongRepository.songs(1).first().map { it.title })
        assertEquals(listOf("X", "X"), SongRepository.albums().first().map { it.album })
        assertEquals(listOf(true, false), SongRepository.folders().first().map { it.isVisible })
    }
}
