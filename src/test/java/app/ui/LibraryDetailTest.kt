/*
 * Opens the first row of the albums, artists and folders pages and checks the songs each detail
 * screen lists. Play all then queues the folder's songs in listed order and starts the first one.
 * Blocking a folder's directory takes its song out of the artist's list.
 */
package app.ui

import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ViewIds
import app.local.LocalConfig
import app.music.model.Album
import app.music.model.Song
import app.playback.PlaybackService
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(ProviderRunner::class)
class LibraryDetailTest {
    @Test
    fun albumsArtistsAndFoldersOpenTheirSongsAndPlayAllStartsTheFirst() {
        val library = LibraryFixture()
        // Taps row 0 of the page once its rows are in, and returns the detail screen's fragment
        // with the titles of its songs.
        fun opened(page: Int, rows: Int, songs: Int): Pair<Fragment, List<String?>> {
            val list = library.page(page)
            library.rows(list, rows)
            library.tap(list, 0)
            val screen = library.openedScreen().supportFragmentManager.findFragmentById(R.id.container)!!
            return screen to library.rows(screen, songs).map { (it as Song).title }
        }
        val album = library.rows(library.page(1), 3).first() as Album
        assertEquals(album.songs.map { it.title }, opened(1, 3, 1).second)
        // Artist P has b and c; the titles are sorted because their order is not checked.
        assertEquals(listOf("b", "c"), opened(2, 2, 2).second.sortedBy { it })
        val (folder, titles) = opened(3, 2, 2)
        assertEquals(listOf("a", "b"), titles.sortedBy { it })
        // The folder's header shows its count of two songs in brackets.
        assertEquals("(2)", folder.requireView().findViewById<TextView>(ViewIds.songCount).text)

        folder.requireView().findViewById<android.view.View>(ViewIds.playAll).performClick()
        library.idle()
        assertEquals(library.rows(folder, 2).map { (it as Song).addressUrl }, PlaybackService.queue.take(2))
        assertEquals((library.rows(folder, 2).first() as Song).addressUrl, PlaybackService.currentMedia?.address)

        LocalConfig.blockedDirs = mutableListOf(library.files[2].parent!!)
        assertEquals(listOf("b"), opened(2, 2, 1).second)
    }
}
