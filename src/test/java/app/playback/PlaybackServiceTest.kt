package app.playback

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.glide.CurrentUser
import app.player.BasePlayer
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.data.MusicDatabase
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(ProviderRunner::class)
class PlaybackServiceTest {
    private val dir = File(ApplicationProvider.getApplicationContext<Application>().filesDir, "Music")
    private fun current() = PlaybackService.currentMedia?.address
    private fun progress() = PlaybackService.currentMedia?.progress ?: 0
    private fun songs(type: () -> com.pelbelia.musicplayer.data.Playlist) =
        MusicDatabase.songPlaylistMapDao.getSongsInPlaylist(type().id).map { it.title }

    @Test
    fun aQueueOfLocalSongsPlaysThroughExoPlayer() {
        val (a, b, c) = listOf("a", "b", "c").map { AudioHost.song(dir, it, 20) }
        PlaybackService.playQueue(listOf(a, b, c), a)
        assertEquals(a.addressUrl, current())
        // ExoPlayer finds a's duration, which is kept, and plays a to its end; then b
        AudioHost.until { current() != a.addressUrl }
        assertEquals(b.addressUrl, current())
        assertEquals(20000L, MusicDatabase.songDao.getSongByAddressUrl(a.addressUrl)!!.duration)
        PlaybackService.pause()
        AudioHost.until { !PlaybackService.isPlaying() }

        // 6 s of b as the player reports them: previous restarts b, and b counts a play
        (PlaybackService.player.getPlayer() as BasePlayer).getListener()!!.onProgress(6000, 20000)
        PlaybackService.skip(false)
        assertEquals(b.addressUrl to 0L, current() to progress())
        AudioHost.until { MusicDatabase.songDao.getSongByAddressUrl(b.addressUrl)!!.playCount == 1 }
        assertTrue("b" in songs(CurrentUser::getRecentlyPlayed))
        // before 5 s previous goes to the song before, wrapping at the ends
        PlaybackService.skip(false)
        PlaybackService.skip(false)
        assertEquals(c.addressUrl, current())
        PlaybackService.skip(true)
        assertEquals(a.addressUrl, current())
        // repeat one stays on the song, shuffle keeps to the queue
        PlaybackService.playMode = 1
        PlaybackService.skip(true)
        assertEquals(a.addressUrl, current())
        PlaybackService.playMode = 2
        PlaybackService.skip(true)
        assertTrue(current() in listOf(b.addressUrl, c.addressUrl))
        PlaybackService.togglePlayPause()
        PlaybackService.seekTo(12000)
        assertEquals(false to 12000L, PlaybackService.isPlaying() to progress())

        // what a restart reads back: queue, current song and mode
        AudioHost.until { PlaybackPreferences.getPlayMode() == 2 && PlaybackPreferences.getCurrentMedia()?.address == current() }
        assertEquals(listOf("a", "b", "c"), songs(CurrentUser::getQueue))

        // favourite toggles the current song in and out of the favourites; the second toggle
        // waits until the service shows the song as a favourite, as the player's button does
        var favorite = false
        PlaybackService.addListener(object : PlaybackListenerAdapter() {
            override fun onFavoriteChanged(song: app.music.model.Song?, selected: Boolean) { favorite = selected }
        })
        PlaybackService.toggleFavorite()
        AudioHost.until { songs(CurrentUser::getFavorites).size == 1 && favorite }
        PlaybackService.toggleFavorite()
        AudioHost.until { songs(CurrentUser::getFavorites).isEmpty() }
    }
}
