/*
 * Drives the mini player on the main screen, then the full player screen, against a three-song
 * local queue, and checks what PlaybackService reports and what the views show after each tap.
 * PlayingQueue builds the queue paused on its first song and opens the player screen. The test is
 * one long ordered script, so each step starts from the state the step before left behind: which
 * song is current, whether it plays, the play mode and the favourites playlist.
 */
package app.ui.main

import com.pelbelia.musicplayer.idleUntil
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import app.glide.CurrentUser
import app.playback.AudioHost
import app.playback.PlaybackService
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.data.MusicDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(ProviderRunner::class)
class PlayerScreenTest {
    /**
     * Reads a child view's text as a String so it can be compared with literals.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.tap(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun theMiniPlayerShowsAndDrivesTheSongAndTheFullPlayersControlsChangeWhatPlays() {
        val queue = PlayingQueue("a", "b", "c")
        val (a, b, c) = queue.songs
        val mini = queue.main.findViewById<View>(R.id.miniPlayer)
        // The queue starts paused on its first song, so the mini player has to come to show "a".
        idleUntil { mini.text(R.id.title) == "a" }
        assertEquals("artist a", mini.text(R.id.artist))
        mini.tap(R.id.play)
        assertTrue(PlaybackService.isPlaying())
        mini.tap(R.id.next)
        assertEquals(b.addressUrl, queue.current())
        // The same button toggles; next kept playback running, so this tap pauses it.
        mini.tap(R.id.play)
        assertFalse(PlaybackService.isPlaying())
        idleUntil { mini.text(R.id.title) == "b" && mini.findViewById<View>(R.id.play).isSelected }

        // the full player shows the song, its time and length; its controls drive the service
        val controller = queue.openPlayer()
        val player = queue.player(controller)
        // PlayingQueue passes 20 when it makes each song, and the duration field reads 00:20.
        idleUntil { player.text(R.id.titleText) == "b" && player.text(R.id.durationText) == "00:20" }
        player.tap(R.id.nextButton)
        assertEquals(c.addressUrl, queue.current())
        // Next then previous from "b" goes to "c" and back, so the order a, b, c holds both ways.
        player.tap(R.id.previousButton)
        assertEquals(b.addressUrl, queue.current())
        // The assertion expects a pause here, so next and previous left playback running for this
        // toggle to stop.
        player.tap(R.id.playPauseButton)
        assertFalse(PlaybackService.isPlaying())
        val seekBar = player.findViewById<SeekBar>(R.id.seekBar)
        // The listener is called by hand in the order a drag calls it: start, change with fromUser
        // true, then stop, so 12000 reaches the service as a user seek.
        shadowOf(seekBar).onSeekBarChangeListener.apply {
            onStartTrackingTouch(seekBar)
            seekBar.progress = 12000
            onProgressChanged(seekBar, 12000, true)
            onStopTrackingTouch(seekBar)
        }
        // Progress is in milliseconds, so 12000 shows as 00:12 below.
        assertEquals(12000L, PlaybackService.currentMedia!!.progress)
        idleUntil { player.text(R.id.currentTimeText) == "00:12" }
        player.tap(R.id.playModeButton)
        // One tap moves the play mode to 1, whose icon is ic_mode_single.
        assertEquals(1, PlaybackService.playMode)
        idleUntil { shadowOf(player.findViewById<ImageView>(R.id.playModeButton).drawable).createdFromResId == R.drawable.ic_mode_single }
        player.tap(R.id.favoriteButton)
        idleUntil { player.findViewById<View>(R.id.favoriteButton).isSelected }
        // The favourite lands in the current user's favourites playlist, which holds only "b".
        assertEquals(listOf("b"), MusicDatabase.songPlaylistMapDao.getSongsInPlaylist(CurrentUser.getFavorites().id).map { it.title })
        player.tap(R.id.playPauseButton)
        // The earlier playPause tap left playback paused, so this one resumes it.
        assertTrue(PlaybackService.isPlaying())

        // the player screen pauses and closes
        controller.pause().stop()
        player.tap(R.id.backButton)
        assertTrue(controller.get().isFinishing)
    }
}
