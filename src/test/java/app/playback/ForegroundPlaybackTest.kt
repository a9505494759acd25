/*
 * Plays two 20 s silent WAV songs and checks the ForegroundService that playback starts. The
 * notification title follows the current song. Its five actions drive next, previous, pause,
 * favorite and close. A media-button broadcast and the media session's controls skip. Losing focus
 * or audio becoming noisy pauses, and a transient loss resumes on gain unless the user paused in
 * between. The service is built by Robolectric from the start intent that was recorded.
 */
package app.playback

import android.app.Application
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.support.v4.media.session.MediaControllerCompat
import android.view.KeyEvent
import androidx.test.core.app.ApplicationProvider
import app.glide.CurrentUser
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.data.MusicDatabase
import com.pelbelia.musicplayer.player.ForegroundService
import com.pelbelia.musicplayer.player.HeadsetPlugReceiver
import com.pelbelia.musicplayer.player.MediaButtonReceiver
import com.pelbelia.musicplayer.player.PlaybackReceiver
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(ProviderRunner::class)
class ForegroundPlaybackTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Null until a song is current. It is compared with Song.addressUrl.
     */
    private fun current() = PlaybackService.currentMedia?.address

    // An explicit broadcast reaches the manifest's receiver once (Robolectric also hands it to the
    // instance registered at start).
    private fun tap(action: Notification.Action) = PlaybackReceiver().onReceive(app, shadowOf(action.actionIntent).savedIntent)

    @Test
    fun playingStartsTheServiceWhoseNotificationAndMediaButtonsDriveIt() {
        val dir = File(app.filesDir, "Music")
        val (a, b) = listOf("a", "b").map { AudioHost.song(dir, it, 20) }
        PlaybackService.playQueue(listOf(a, b), a)
        // playQueue leads to a service start, and the test waits until its intent is recorded.
        AudioHost.until { shadowOf(app).peekNextStartedService() != null }
        // Pausing holds the current song, so it does not move on while the notification is
        // checked.
        PlaybackService.pause()
        val started = shadowOf(app).nextStartedService
        // Creates the service and delivers the recorded intent with flags 0 and start id 1.
        val service = Robolectric.buildService(ForegroundService::class.java, started).create().startCommand(0, 1).get()
        val title = { shadowOf(service).lastForegroundNotification?.extras?.getString(Notification.EXTRA_TITLE) }
        // The title is compared with whichever song is current, since that is what the
        // notification must show.
        AudioHost.until { title() != null && title() == listOf(a, b).first { it.addressUrl == current() }.title }
        val actions = shadowOf(service).lastForegroundNotification.actions
        // This order gives the indexes used below: 0 Favorite, 1 Previous, 2 Play, 3 Next, 4
        // Close.
        assertEquals(listOf("Favorite", "Previous", "Play", "Next", "Close"), actions.map { it.title.toString() })

        // songs here end within a few clock steps and the next one starts, so each action is read
        // before the clock moves on
        val first = current()
        tap(actions[3])
        // With two songs, Next must land on the other one, and Previous returns to the first.
        assertEquals(listOf(a, b).first { it.addressUrl != first }.addressUrl, current())
        tap(actions[1])
        assertEquals(first, current())
        tap(actions[2])
        // The middle action leaves playback stopped here.
        assertFalse(PlaybackService.isPlaying())
        tap(actions[0])
        // Favorite adds the current song to the favorites playlist. The write is polled for rather
        // than assumed done.
        AudioHost.until { MusicDatabase.songPlaylistMapDao.getSongsInPlaylist(CurrentUser.getFavorites().id).size == 1 }

        // a headset key and the media session's controls
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON).setClass(app, MediaButtonReceiver::class.java)
            .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)))
        // MEDIA_NEXT from the headset key moves to another song.
        AudioHost.until { current() != first }
        // The controller is built from the session token carried in the notification's
        // EXTRA_MEDIA_SESSION, converted to the compat token.
        val controls = MediaControllerCompat(app, shadowOf(service).lastForegroundNotification.extras
            .getParcelable<android.media.session.MediaSession.Token>(Notification.EXTRA_MEDIA_SESSION)!!
            .let { android.support.v4.media.session.MediaSessionCompat.Token.fromToken(it) }).transportControls
        // Pausing first means the current song changes only through skipToPrevious.
        PlaybackService.pause()
        val before = current()
        controls.skipToPrevious()
        AudioHost.until { current() != before }

        // losing audio focus pauses; so does audio becoming noisy
        val focus = shadowOf(app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).lastAudioFocusRequest.listener
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertFalse(PlaybackService.isPlaying())
        PlaybackService.play()
        AudioHost.until { PlaybackService.isPlaying() }
        // ACTION_AUDIO_BECOMING_NOISY goes straight to the HeadsetPlugReceiver instance the app
        // registered.
        shadowOf(app).registeredReceivers.first { it.broadcastReceiver is HeadsetPlugReceiver }
            .broadcastReceiver.onReceive(app, Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        assertFalse(PlaybackService.isPlaying())

        // a short loss resumes on the gain after it, but not once the user has paused since
        PlaybackService.play()
        AudioHost.until { PlaybackService.isPlaying() }
        // A transient loss followed by a gain resumes playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertTrue(PlaybackService.isPlaying())
        // After the user pauses, the same loss and gain leave playback paused.
        PlaybackService.pause()
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertFalse(PlaybackService.isPlaying())

        // Close stops the ForegroundService, and the test waits until that stop is recorded.
        tap(actions[4])
        AudioHost.until { shadowOf(app).nextStoppedService?.component?.className == ForegroundService::class.java.name }
    }
}
