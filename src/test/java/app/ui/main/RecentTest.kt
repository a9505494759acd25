/*
 * Checks the recently played screen: both sort orders, the song count, play all, and clearing
 * after a confirm. Songs are first added to the recently played playlist in bulk. Two web songs
 * are then played through play, which feeds the page's bridge and waits until the service records
 * each one as the latest played. The test reads the list through the shared RecyclerView helpers,
 * checks that a sort scrolls back to the top, and clears the list, saying no once before saying
 * yes.
 */
package app.ui.main

import com.pelbelia.musicplayer.idleUntil
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.glide.CurrentUser
import app.music.model.Song
import app.playback.PlaybackService
import app.player.base.WebViewPlayer
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.data.MusicDatabase
import com.pelbelia.musicplayer.player.core.web.youtube.WebViewYouTubePlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(ProviderRunner::class)
class RecentTest {
    /** Plays the song in the web player and lets its page report six seconds played. */
    private fun play(song: Song) {
        PlaybackService.playSong(song)
        // The current player is a web player whose view is the YouTube page, and the bridge is the
        // object that page's script calls.
        val page = (PlaybackService.getCurrentPlayer() as WebViewPlayer<*>).getView() as WebViewYouTubePlayer
        val bridge = shadowOf(page).getJavascriptInterface("YouTubePlayerBridge") as WebViewYouTubePlayer.Bridge
        // The calls come in the order a loaded page sends them: ready, then state "1", then a time
        // of 6 seconds.
        bridge.sendReady()
        bridge.sendStateChange("1")
        bridge.sendVideoCurrentTime("6")
        // Waits until the song is first in the recently played playlist, so the next play or read
        // sees it recorded.
        idleUntil { MusicDatabase.songPlaylistMapDao.getSongsInPlaylist(CurrentUser.getRecentlyPlayed().id).firstOrNull()?.id == song.id }
    }

    /** Lays the list out in a short window and tells which row shows first. */
    private fun RecyclerView.firstShown(): Int {
        // At 40 pixels high only a few rows fit, so after a scroll the first shown row is above 0.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 40)
        return (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
    }

    @Test
    fun playedSongsShowInBothSortsAndClearOnConfirm() {
        // The two web songs plus twelve local files make the 14 songs counted below.
        MusicDatabase.songDao.insertSongs(
            Song("https://www.youtube.com/watch?v=aaaaaaaaaaa", 0, 1, "often", null, null, null, null, 0, 5, 0, 1),
            Song("https://www.youtube.com/watch?v=bbbbbbbbbbb", 0, 1, "lately", null, null, null, null, 0, 0, 0, 2),
            *Array(12) { Song("/music/$it.mp3", 0, 0, "$it", null, null, null, null, 0, 0, 0, 3) })
        // played before: enough rows that the list scrolls
        CurrentUser.addToPlaylist(CurrentUser.getRecentlyPlayed(), *MusicDatabase.songDao.getAllSongs().toTypedArray())
        play(MusicDatabase.songDao.getSongByAddressUrl("https://www.youtube.com/watch?v=aaaaaaaaaaa")!!)
        play(MusicDatabase.songDao.getSongByAddressUrl("https://www.youtube.com/watch?v=bbbbbbbbbbb")!!)

        openMyMusic().requireView().findViewById<View>(R.id.recentEntry).performClick()
        val recent = openStarted().shown<RecentFragment>()
        val list = recent.recyclerView
        val count = recent.requireView().findViewById<TextView>(R.id.text_count)
        // The default order puts the latest played first, and lately was played after often.
        idleUntil { list.texts().take(2) == listOf("lately", "often") }
        // (14) counts every song in the playlist, not only the rows that are laid out.
        assertEquals("(14)", count.text.toString())

        // a new sort shows the list from its top
        list.scrollToPosition(13)
        // Confirms the list really sits away from its top before the sort is picked.
        assertTrue(list.firstShown() > 0)
        recent.requireView().findViewById<View>(R.id.button_sort).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sortRecentButton).performClick()
        // The wait is on the adapter's first item, since that is where the new order shows up
        // first.
        idleUntil { (recent.adapter.items[0].data as Song).title == "often" }
        assertEquals(0, list.firstShown())
        assertEquals(listOf("often", "lately"), list.texts().take(2))
        // often was inserted with 5 in the field where lately has 0, and each was played once
        // here; the counts read 6 and 1.
        assertEquals(listOf("6", "1"), list.texts(R.id.count).take(2))
        recent.requireView().findViewById<View>(R.id.button_play_all).performClick()
        idleUntil { PlaybackService.currentMedia?.address == "https://www.youtube.com/watch?v=aaaaaaaaaaa" }

        // The clear prompt is answered no first and then yes, and the list empties after the yes.
        recent.requireView().findViewById<View>(R.id.button_clear).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        recent.requireView().findViewById<View>(R.id.button_clear).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { list.texts().isEmpty() }
        assertEquals("(0)", count.text.toString())
        // Clearing empties the playlist but keeps the song rows in the database.
        assertEquals("often", MusicDatabase.songDao.getSongByAddressUrl("https://www.youtube.com/watch?v=aaaaaaaaaaa")!!.title)
    }
}
