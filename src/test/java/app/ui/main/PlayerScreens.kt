/*
 * Builds the state the player tests start from: the main screen launched, a queue of local song
 * files handed to PlaybackService, and playback paused. Tests can swap in a paused web clip with
 * playClip and read the current address with current. Tapping the mini player asks for
 * PlayerActivity; openPlayer builds that activity from the intent it asked with, and player finds
 * the FullPlayerFragment view inside it.
 */
package app.ui.main

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.music.model.Song
import app.playback.AudioHost
import app.playback.PlaybackService
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.activity.PlayerActivity
import com.pelbelia.musicplayer.data.MusicDatabase
import com.pelbelia.musicplayer.launchApp
import java.io.File
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The launcher's main screen with a queue of local songs [names] from the first one, held paused. */
class PlayingQueue(vararg names: String) {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val main = launchApp().get() as AppCompatActivity
    /**
     * Each file is made under the app's Music folder by AudioHost.song with its name and the value
     * 20, which the player screens show as a 20-second length.
     */
    val songs: List<Song> = names.map { AudioHost.song(File(app.filesDir, "Music"), it, 20) }

    init {
        // The queue starts at its first song; pausing right after means no test begins with audio
        // running.
        PlaybackService.playQueue(songs, songs[0])
        PlaybackService.pause()
    }

    /** Plays a YouTube song, held paused. */
    fun playClip(address: String = "https://www.youtube.com/watch?v=dQw4w9WgXcQ") {
        MusicDatabase.songDao.insertSongs(Song(address, 0, 1, "clip", null, "channel", null, null, 0, 0, 0, 1))
        PlaybackService.playSong(MusicDatabase.songDao.getSongByAddressUrl(address)!!)
        PlaybackService.pause()
    }

    fun current() = PlaybackService.currentMedia?.address

    /** Taps the mini player and starts the activity it asked for. */
    fun openPlayer(): ActivityController<out Activity> {
        main.findViewById<View>(R.id.miniPlayer).findViewById<View>(R.id.container).performClick()
        val intent = shadowOf(app).nextStartedActivity!!
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        // The activity is built from the captured intent, so it gets the extras the mini player
        // put there.
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
    }

    fun player(controller: ActivityController<out Activity>): View =
        (controller.get() as AppCompatActivity).shown<FullPlayerFragment>().requireView()
}
