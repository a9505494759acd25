/*
 * Works through the more sheet of library rows. Play starts the tapped song, and queue puts a song
 * right after the current one. Add to playlist opens the picker, and info opens a screen of the
 * song's fields. Delete, once confirmed, removes the file, sets the row's status to -1, drops it
 * from the media store and shrinks the list. It then hides a folder, which strikes its title
 * through and leaves only the other folder's song listed.
 */
package app.ui

import android.content.DialogInterface
import android.graphics.Paint
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ViewIds
import app.music.model.Folder
import app.music.model.Song
import app.playback.PlaybackService
import app.ui.sheet.AddToPlaylistSheet
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.data.MusicDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

@RunWith(ProviderRunner::class)
class LibraryActionsTest {
    private fun View.tapView(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun moreSheetsPlayQueueShowInfoHideAndDelete() {
        val library = LibraryFixture()
        val songs = library.page(0)
        // Rows come in the default order b, c, a, so row 1 is c and row 2 is a.
        val (b, c, a) = library.rows(songs, 3).map { it as Song }
        fun songSheet(row: Int): View {
            library.tap(songs, row, R.id.more)
            return ShadowDialog.getLatestDialog().window!!.decorView
        }
        songSheet(1).tapView(ViewIds.playButton)
        assertEquals(c.addressUrl, PlaybackService.currentMedia?.address)
        songSheet(2).tapView(ViewIds.queueButton)
        library.waitFor { PlaybackService.queue.indexOf(a.addressUrl) == PlaybackService.queue.indexOf(c.addressUrl) + 1 }
        songSheet(0).tapView(ViewIds.addToPlaylistButton)
        assertTrue(ShadowDialog.getLatestDialog() is AddToPlaylistSheet)

        songSheet(0).tapView(ViewIds.infoButton)
        val info = library.openedScreen().findViewById<View>(R.id.container)
        // Album X and artist P come from the fixture's row for b.
        assertEquals(listOf("b", "X", "P", b.addressUrl, "00:00", "Normal"),
            listOf(ViewIds.titleText, ViewIds.albumText, ViewIds.artistText, ViewIds.addressText, ViewIds.durationText, ViewIds.statusText)
                .map { info.findViewById<TextView>(it).text.toString() })

        songSheet(0).tapView(ViewIds.deleteButton)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        library.idle()
        assertFalse(library.files[0].exists())
        assertEquals(-1, MusicDatabase.songDao.getSongByAddressUrl(b.addressUrl)!!.status)
        // Counts the media store rows whose DATA column still holds b's path; zero means the row
        // was removed.
        assertEquals(0, library.media.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Audio.Media.DATA),
            null, null, null).let { cursor -> (0 until cursor.count).count { cursor.moveToPosition(it); cursor.getString(0) == b.addressUrl } })
        // After the delete the songs list waits for two rows.
        library.rows(songs, 2)

        val folders = library.page(3)
        // Picks the folder of the third fixture file, which holds c.
        val folder = library.rows(folders, 2).map { it as Folder }.first { it.path == library.files[2].parent }
        library.tap(folders, library.rows(folders, 2).indexOf(folder), R.id.more)
        ShadowDialog.getLatestDialog().window!!.decorView.tapView(ViewIds.toggleHidden)
        library.waitFor { library.rows(folders, 2).any { !(it as Folder).isVisible } }
        val hidden = folders.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
            .findViewHolderForAdapterPosition(library.rows(folders, 2).indexOfFirst { !(it as Folder).isVisible })!!.itemView
        assertTrue(hidden.findViewById<TextView>(R.id.title).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        // With c's folder hidden and b deleted, a is the only song listed.
        assertEquals(listOf("a"), library.rows(library.page(0), 1).map { (it as Song).title })
    }
}
