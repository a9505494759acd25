/*
 * Sets up a fresh app over three media store songs and gives tests ways to reach the library
 * pages, wait on their rows and tap them. Properties initialize in order, so the media store rows
 * exist before the app is launched. The init block then answers the permission request, and the
 * scan fills the database with the three songs. Each wait advances the main looper in steps, so
 * posted work and background results both get a turn.
 */
package app.ui

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import app.ui.base.BaseListFragment
import com.pelbelia.musicplayer.MediaStoreRows
import com.pelbelia.musicplayer.MediaStoreRows.Companion.addSong
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.data.MusicDatabase
import com.pelbelia.musicplayer.launchApp
import com.pelbelia.musicplayer.openStarted
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * A new user's library: three audio files in two folders on the device, the app started from the
 * launcher and the storage permission granted when it asks.
 */
class LibraryFixture {
    val app: Application = ApplicationProvider.getApplicationContext()
    private val looper = shadowOf(Looper.getMainLooper())
    val media = MediaStoreRows.install()
    /**
     * The first four values come back in the tests as folder, title, album and artist.
     */
    val files = listOf(media.addSong("a", "b", "X", "P", 100, 3), media.addSong("a", "a", "X", "Q", 300, 1), media.addSong("b", "c", "Y", "P", 200, 2))
    val activity = launchApp().get() as AppCompatActivity

    init {
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The permission result is delivered by hand, with the request code the activity used.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        looper.idleFor(Duration.ofSeconds(3))
        waitFor { MusicDatabase.songDao.getAllSongs().size == 3 }
    }

    fun waitFor(condition: () -> Boolean) {
        // Runs up to 200 rounds of 50 ms looper time plus a 20 ms real sleep; the sleep gives
        // background threads real time to finish.
        repeat(200) {
            if (condition()) return
            looper.idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** The local library tab's page: 0 songs, 1 albums, 2 artists, 3 folders. */
    fun page(index: Int): BaseListFragment<*> {
        val main = activity.supportFragmentManager.findFragmentById(R.id.content)!!
        // ViewPager2 tags its fragments "f" plus the item id, so "f0" is page 0 of the outer
        // pager, which hosts the local tab.
        main.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 0
        looper.idle()
        val tabs = main.childFragmentManager.findFragmentByTag("f0")!!.childFragmentManager.findFragmentById(R.id.localTab)!!
        tabs.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = index
        looper.idle()
        return tabs.childFragmentManager.findFragmentByTag("f$index") as BaseListFragment<*>
    }

    fun rows(list: Fragment, count: Int): List<Any?> {
        // Waits until the adapter holds exactly count items, so callers must pass the size they
        // expect.
        waitFor { (list as BaseListFragment<*>).adapter.items.size == count }
        return (list as BaseListFragment<*>).adapter.items.map { it.data }
    }

    /** Taps row [position] of the list, or the view [id] in it. */
    fun tap(list: Fragment, position: Int, id: Int = View.NO_ID) {
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Measuring and laying out at 1080 by 1920 makes the recycler bind rows, so the view
        // holder for the position exists.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 1920)
        val row = recycler.findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == View.NO_ID) row else row.findViewById(id)).performClick()
        looper.idle()
    }

    /** The screen the last tap opened, as the system starts it. */
    fun openedScreen(): AppCompatActivity = openStarted().get() as AppCompatActivity

    fun idle() = looper.idle()
}
