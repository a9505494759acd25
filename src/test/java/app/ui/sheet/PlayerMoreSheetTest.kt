/*
 * Opens the full player's more sheet for one local song and tries its entries in turn: add to
 * playlist, go to album, go to artist, equalizer, song info and share. entry reopens the sheet and
 * clicks one item each time. Entries that open a screen are followed by openStarted, and songs
 * waits for that screen's list to hold one row before reading it. Sharing is checked twice: first
 * the local file through the app's content provider, then, after playClip, a YouTube song whose
 * address goes out as text.
 */
package app.ui.sheet

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.equalizer.EqualizerFragment
import app.glide.CurrentUser
import app.playback.PlaybackService
import app.ui.main.AlbumSongsFragment
import app.ui.main.ArtistSongsFragment
import app.ui.main.PlayingQueue
import app.ui.main.SongInfoFragment
import com.pelbelia.musicplayer.idleUntil
import app.ui.main.openStarted
import app.ui.main.shown
import app.ui.main.texts
import app.ui.main.rows
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.data.MusicDatabase
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(ProviderRunner::class)
class PlayerMoreSheetTest {
    @Test
    fun eachPlayerMenuEntryDoesWhatItSays() {
        val queue = PlayingQueue("a")
        val a = queue.songs[0]
        // Made before the player screen opens, so the add-to-playlist sheet lists it.
        val road = CurrentUser.createPlaylist("Road")
        val player = queue.player(queue.openPlayer())
        val title = { player.findViewById<TextView>(R.id.titleText).text.toString() }
        idleUntil { title() == "a" }
        fun entry(id: Int) {
            player.findViewById<View>(R.id.moreButton).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        }
        fun songs(screen: Fragment) = screen.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .also { list -> idleUntil { list.rows() == 1 } }.texts()

        entry(R.id.addToPlaylist)
        val playlists = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.playlistList)
        // Three rows are expected, and the third is Road, the playlist made above.
        idleUntil { playlists.rows() == 3 }
        playlists.getChildAt(2).performClick()
        idleUntil { MusicDatabase.songPlaylistMapDao.getSongsInPlaylist(road.id).map { it.title } == listOf("a") }
        // Starts the activity the pick asked for, as the system would, before the next entry is
        // tried.
        openStarted()
        entry(R.id.goToAlbum)
        assertEquals(listOf("a"), songs(openStarted().shown<AlbumSongsFragment>()))
        entry(R.id.goToArtist)
        assertEquals(listOf("a"), songs(openStarted().shown<ArtistSongsFragment>()))
        entry(R.id.equalizer)
        openStarted().shown<EqualizerFragment>()
        entry(R.id.songInfo)
        assertEquals("a", openStarted().shown<SongInfoFragment>().requireView().findViewById<TextView>(R.id.titleText).text.toString())

        // share: a chooser with the file through the FileProvider, or the link of a YouTube song
        fun shared(): Intent {
            entry(R.id.deleteSong)
            val chooser = shadowOf(queue.app).nextStartedActivity!!
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // The chooser carries the actual send intent in EXTRA_INTENT.
            return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
        }
        val uri = shared().getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream uri uses a content scheme under the package's provider authority, not a file
        // path.
        assertEquals("content" to "${queue.app.packageName}.provider", uri.scheme to uri.authority)
        // the provider answers for the song's file
        queue.app.contentResolver.query(uri, null, null, null, null)!!.use {
            it.moveToFirst()
            // The provider's first two columns give the display name a.wav and the file's size in
            // bytes.
            assertEquals("a.wav" to File(a.addressUrl).length(), it.getString(0) to it.getLong(1))
        }
        queue.playClip()
        idleUntil { title() == "clip" }
        // For a web song the address itself is shared as text.
        assertEquals(PlaybackService.currentMedia!!.address, shared().getStringExtra(Intent.EXTRA_TEXT))
    }
}
