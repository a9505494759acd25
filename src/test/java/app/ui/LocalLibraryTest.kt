/*
 * Checks the four library pages against the fixture's three songs: songs, albums, artists with
 * their song counts, and folders with theirs. It also checks that each choice in the sort dialog
 * reorders the songs list.
 */
package app.ui

import app.ViewIds
import app.music.model.Album
import app.music.model.Artist
import app.music.model.Folder
import app.music.model.Song
import com.pelbelia.musicplayer.ProviderRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

@RunWith(ProviderRunner::class)
class LocalLibraryTest {
    @Test
    fun theFourTabsListTheDevicesSongsAndEachSortOrdersThem() {
        val library = LibraryFixture()
        val songs = library.page(0)
        assertEquals(listOf("b", "c", "a"), library.rows(songs, 3).map { (it as Song).title })
        assertEquals(listOf("X", "X", "Y"), library.rows(library.page(1), 3).map { (it as Album).album })
        assertEquals(listOf("P" to 2, "Q" to 1), library.rows(library.page(2), 2).map { (it as Artist).artist to it.songs.size })
        // Folder names are the last path segment: folder a holds two songs and folder b holds one.
        assertEquals(listOf("a" to 2, "b" to 1), library.rows(library.page(3), 2).map { (it as Folder).path.substringAfterLast('/') to it.songs.size })

        val page = library.page(0)
        // Each pass opens the sort dialog and picks an order; the first button brings back the
        // starting order b, c, a.
        for ((button, order) in listOf(ViewIds.sortSecondButton to "abc", ViewIds.sortThirdButton to "acb", ViewIds.sortFirstButton to "bca")) {
            page.requireView().findViewById<android.view.View>(ViewIds.sortIcon).performClick()
            ShadowDialog.getLatestDialog().findViewById<android.view.View>(button).performClick()
            library.waitFor { library.rows(page, 3).joinToString("") { (it as Song).title!! } == order }
        }
    }
}
