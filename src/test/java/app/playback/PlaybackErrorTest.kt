/*
 * Checks that a song whose file cannot be decoded is reported with a toast naming it and stays
 * current for a time, after which the queue moves on to the next song by itself.
 */
package app.playback

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.music.model.Song
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.data.MusicDatabase
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(ProviderRunner::class)
class PlaybackErrorTest {
    private val dir = File(ApplicationProvider.getApplicationContext<Application>().filesDir, "Music")

    @Test
    fun aFileThatFailsToPlayShowsAToastAndIsSkippedAfter5s() {
        val good = AudioHost.song(dir, "good", 20)
        // Writing text into an .mp3 file gives a real path that the player fails to decode.
        val broken = File(dir, "broken.mp3").apply { writeText("not audio") }
        MusicDatabase.songDao.insertSongs(Song(broken.path, 0, 0, "broken", null, null, null, null, 0, 0, 0, 1))
        // Reading the row back gives the song as the database stores it, and that is the song
        // handed to playQueue.
        val bad = MusicDatabase.songDao.getSongByAddressUrl(broken.path)!!
        PlaybackService.playQueue(listOf(bad, good), bad)
        AudioHost.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Cannot play broken", ShadowToast.getTextOfLatestToast())
        // Right after the toast the failed song is still current, because the skip comes later.
        assertEquals(bad.addressUrl, PlaybackService.currentMedia?.address)
        AudioHost.until { PlaybackService.currentMedia?.address == good.addressUrl }
    }
}
