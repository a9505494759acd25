/*
 * Walks the playlist screens reached from My music: the favourites playlist, a playlist made from
 * a song's more sheet, one added from the list screen, and playing, renaming, clearing and
 * deleting a playlist. Dialogs are reached as the latest one Robolectric shows, so each step acts
 * on whatever the click before it opened. The fragments all, favorites and road stay alive as new
 * activities start, and later steps read them to see that a change made on one screen shows on the
 * others.
 */
package app.ui.main

import com.pelbelia.musicplayer.idleUntil
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.music.model.Song
import app.playback.PlaybackService
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.data.MusicDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(ProviderRunner::class)
class PlaylistsTest {
    /**
     * One address is used to insert, play and later match the current media, so it is kept in one
     * place.
     */
    private val tune = "https://www.youtube.com/watch?v=ttttttttttt"

    private fun dialog() = ShadowDialog.getLatestDialog()

    /** Types a name into the shown name dialog and confirms it. */
    private fun enterName(name: String): Dialog = dialog().apply {
        findViewById<EditText>(R.id.playlistNameInput).setText(name)
        findViewById<View>(R.id.positiveButton).performClick()
        // Idling the main looper lets the work behind the click finish before the caller checks
        // whether the dialog still shows.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Presses the positive button of the latest AlertDialog, which here answers the delete
     * prompts.
     */
    private fun confirm() = (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun favouritesShowAndPlaylistsAreCreatedFilledPlayedRenamedClearedAndDeleted() {
        MusicDatabase.songDao.insertSongs(
            Song(tune, 0, 1, "tune", null, null, null, null, 0, 0, 0, 1),
            Song("https://www.youtube.com/watch?v=ooooooooooo", 0, 1, "other", null, null, null, null, 0, 0, 0, 2))
        PlaybackService.playSong(MusicDatabase.songDao.getSongByAddressUrl(tune)!!)
        // toggleFavorite acts on the current song, so tune has to be playing when it is called.
        PlaybackService.toggleFavorite()
        PlaybackService.playSong(MusicDatabase.songDao.getSongByAddressUrl("https://www.youtube.com/watch?v=ooooooooooo")!!)

        // My music -> playlists -> favourites
        openMyMusic().requireView().findViewById<View>(R.id.playlistEntry).performClick()
        val all = openStarted().shown<PlaylistFragment>()
        // At first only the favourites playlist exists, so the list has one row.
        idleUntil { all.recyclerView.texts() == listOf("My favorite") }
        all.recyclerView.row(0).performClick()
        val favorites = openStarted().shown<PlaylistDetailFragment>()
        idleUntil { favorites.recyclerView.texts() == listOf("tune") }
        assertEquals("My favorite", favorites.requireView().findViewById<TextView>(R.id.nameText).text.toString())
        // The favourites playlist shows the ic_love cover.
        assertEquals(R.drawable.ic_love, shadowOf(favorites.requireView().findViewById<ImageView>(R.id.coverImage).drawable).createdFromResId)
        assertEquals("(1)", favorites.requireView().findViewById<TextView>(R.id.countText).text.toString())

        // the song's more sheet -> add to playlist -> a new playlist (an empty name is not taken)
        favorites.recyclerView.row(0).findViewById<View>(R.id.more).performClick()
        dialog().findViewById<View>(R.id.addToPlaylistButton).performClick()
        val sheet = dialog().findViewById<RecyclerView>(R.id.playlistList)
        // Row 0 opens the name dialog for a new playlist; the other row is the one playlist that
        // exists so far.
        idleUntil { sheet.rows() == 2 }
        sheet.row(0).performClick()
        // An empty name leaves the dialog showing, so the next call types into that same dialog.
        assertTrue(enterName("").isShowing)
        enterName("Road")
        // Naming the playlist adds the song and opens its detail screen in a newly started
        // activity.
        val road = openStarted().shown<PlaylistDetailFragment>()
        idleUntil { road.recyclerView.texts() == listOf("tune") }
        assertEquals("Road", road.requireView().findViewById<TextView>(R.id.nameText).text.toString())
        assertEquals("(1)", road.requireView().findViewById<TextView>(R.id.countText).text.toString())

        // back on all playlists
        all.requireView().findViewById<View>(R.id.button_add).performClick()
        enterName("Gym")
        idleUntil { all.recyclerView.texts() == listOf("My favorite", "Road", "Gym") }
        // Favourites and Road each hold tune, and Gym holds nothing.
        assertEquals(listOf("1 songs", "1 songs", "0 songs"), all.recyclerView.texts(R.id.subtitle))

        all.recyclerView.row(1).findViewById<View>(R.id.more).performClick()
        dialog().findViewById<View>(R.id.playButton).performClick()
        // Road holds only tune, so playing it from its menu makes tune current.
        idleUntil { PlaybackService.currentMedia?.address == tune }

        all.recyclerView.row(1).findViewById<View>(R.id.more).performClick()
        dialog().findViewById<View>(R.id.renameButton).performClick()
        // The rename dialog opens filled with the current name.
        assertEquals("Road", dialog().findViewById<EditText>(R.id.playlistNameInput).text.toString())
        enterName("Trip")
        idleUntil { all.recyclerView.texts() == listOf("My favorite", "Trip", "Gym") }

        // This delete on the detail screen empties Road but keeps the playlist: the list still
        // shows it, now with 0 songs.
        road.requireView().findViewById<View>(R.id.deleteButton).performClick()
        confirm()
        idleUntil { road.recyclerView.texts().isEmpty() && all.recyclerView.texts(R.id.subtitle)[1] == "0 songs" }
        assertEquals("(0)", road.requireView().findViewById<TextView>(R.id.countText).text.toString())

        // Deleting from the more sheet removes the playlist itself once the prompt is confirmed.
        all.recyclerView.row(1).findViewById<View>(R.id.more).performClick()
        dialog().findViewById<View>(R.id.deleteButton).performClick()
        confirm()
        idleUntil { all.recyclerView.texts() == listOf("My favorite", "Gym") }
    }
}
