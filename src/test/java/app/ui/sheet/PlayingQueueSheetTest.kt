/*
 * Drives the playing-queue sheet, opened from the player screen, against a three-song queue a, b,
 * c and a playlist named Road. One test runs a single sequence: it lists and highlights the queue,
 * plays a row, deletes a row, switches the play mode, copies the queue into a playlist, deletes
 * the current song, then cancels and confirms clearing. Each step starts from the state the
 * previous one left, so the order matters. The sheet is reopened as a fresh dialog whenever a
 * later step needs it.
 */
package app.ui.sheet

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.glide.CurrentUser
import app.playback.PlaybackService
import app.ui.main.PlayingQueue
import com.pelbelia.musicplayer.idleUntil
import app.ui.main.row
import app.ui.main.rows
import app.ui.main.texts
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.data.MusicDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

@RunWith(ProviderRunner::class)
class PlayingQueueSheetTest {
    @Test
    fun theQueueSheetListsTheQueueAndEditsIt() {
        val queue = PlayingQueue("a", "b", "c")
        val (_, b, c) = queue.songs
        val road = CurrentUser.createPlaylist("Road")
        val player = queue.player(queue.openPlayer())
        // Each call presses the queue button again and returns the newest dialog's window view, so
        // later steps read a newly built sheet rather than an earlier one.
        fun openSheet(): View {
            player.findViewById<View>(R.id.queueButton).performClick()
            return ShadowDialog.getLatestDialog().window!!.decorView
        }
        val sheet = openSheet()
        val list = sheet.findViewById<RecyclerView>(R.id.queueList)
        // The list fills asynchronously. A red title marks the playing song, and row 0 (a) is
        // expected to be that song before anything is clicked.
        idleUntil { list.rows() == 3 && list.row(0).findViewById<TextView>(R.id.title).currentTextColor == Color.RED }
        assertEquals(listOf("1", "2", "3"), list.texts(R.id.index))
        assertEquals(listOf("a", "b", "c"), list.texts())
        assertEquals("(3)", sheet.findViewById<TextView>(R.id.queueCount).text.toString())

        // a row plays its song; another's delete takes it out of the queue
        list.row(2).performClick()
        assertEquals(c.addressUrl, queue.current())
        PlaybackService.pause()
        // Once row 2 has been played, the highlight moves to it and row 0 goes back to black.
        idleUntil { list.row(2).findViewById<TextView>(R.id.title).currentTextColor == Color.RED }
        assertEquals(Color.BLACK, list.row(0).findViewById<TextView>(R.id.title).currentTextColor)
        list.row(0).findViewById<View>(R.id.delete).performClick()
        idleUntil { list.rows() == 2 && list.texts() == listOf("b", "c") }
        assertEquals(listOf("1", "2"), list.texts(R.id.index))
        // One press of the play-mode button sets playMode to 1, the mode the deletion of the
        // current song further down runs under.
        sheet.findViewById<View>(R.id.playModeButton).performClick()
        assertEquals(1, PlaybackService.playMode)

        // the queue goes into a playlist
        sheet.findViewById<View>(R.id.addToPlaylistButton).performClick()
        val playlists = ShadowDialog.getLatestDialog().window!!.decorView.findViewById<RecyclerView>(R.id.playlistList)
        idleUntil { playlists.rows() == 3 }
        playlists.row(2).performClick()
        // This check ties row 2 of the playlist picker to Road: only b and c, the queue left after
        // deleting a, end up in it.
        idleUntil { MusicDatabase.songPlaylistMapDao.getSongsInPlaylist(road.id).map { it.title }.sorted() == listOf("b", "c") }

        // in repeat mode, deleting the current song makes the next one current
        val again = openSheet().findViewById<RecyclerView>(R.id.queueList)
        idleUntil { again.rows() == 2 }
        // The queue is now b, c, with c current at row 1. Deleting c leaves only b, which becomes
        // current.
        again.row(1).findViewById<View>(R.id.delete).performClick()
        idleUntil { again.rows() == 1 }
        assertEquals(b.addressUrl, queue.current())

        // clearing asks first; cancel keeps the queue, OK empties it
        openSheet().findViewById<View>(R.id.clearQueueButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(listOf(b.addressUrl), PlaybackService.queue.toList())
        openSheet().findViewById<View>(R.id.clearQueueButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // OK has to empty both the service's in-memory queue and the stored queue playlist, so the
        // test polls until both are empty.
        idleUntil { PlaybackService.queue.isEmpty() && MusicDatabase.songPlaylistMapDao.getSongsInPlaylist(CurrentUser.getQueue().id).isEmpty() }
        assertNull(queue.current())
    }
}
