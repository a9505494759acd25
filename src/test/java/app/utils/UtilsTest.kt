/*
 * Checks several small helpers: the exit timer against the main looper's fake clock, duration
 * formatting, unique file names, names read from download headers or URLs, and the store-page
 * intent with and without the store app installed.
 */
package app.utils

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.support.ExitTimer
import com.pelbelia.musicplayer.ProviderRunner
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(ProviderRunner::class)
class UtilsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun exitTimerRunsOnceAfterTimeoutUnlessCancelled() {
        var runs = 0
        // The timeout is 5000 ms, and runs counts how often the timer's action fires.
        val timer = ExitTimer(5000, Runnable { runs++ })
        val looper = shadowOf(Looper.getMainLooper())
        timer.restart()
        looper.idleFor(Duration.ofMillis(4000))
        // Restarting at 4000 ms moves the deadline from 5000 to 9000, so nothing has run at 8000
        // and exactly one run follows at 9000.
        timer.restart()
        looper.idleFor(Duration.ofMillis(4000))
        assertEquals(0, runs)
        looper.idleFor(Duration.ofMillis(1000))
        assertEquals(1, runs)

        timer.restart()
        timer.cancel()
        // After cancel nothing is pending, so exitIfPending does nothing and no run happens even
        // 6000 ms later.
        timer.exitIfPending()
        looper.idleFor(Duration.ofMillis(6000))
        assertEquals(1, runs)

        timer.restart()
        // With a timer pending, exitIfPending fires the action by the next idle, and the scheduled
        // run 5000 ms later no longer happens.
        timer.exitIfPending()
        looper.idle()
        assertEquals(2, runs)
        looper.idleFor(Duration.ofMillis(6000))
        assertEquals(2, runs)
    }

    @Test
    fun durationsAreFormattedWithHoursOnlyWhenNeeded() {
        // Negative input shows 00:00. 65_999 ms is 65 s with the fraction dropped, so 01:05.
        // 3_725_000 ms is 1 h 2 min 5 s, and only then does the hour field appear, unpadded.
        assertEquals("00:00", DurationFormatter.formatDuration(-5))
        assertEquals("01:05", DurationFormatter.formatDuration(65_999))
        assertEquals("1:02:05", DurationFormatter.formatDuration(3_725_000))
    }

    @Test
    fun fileNamesAreMadeUniqueAndReadFromHeaders() {
        val dir = File(app.filesDir, "names").apply { mkdirs() }
        assertEquals("a.txt", FileUtils.generateUniqueFileName("a.txt", dir.path))
        File(dir, "a.txt").createNewFile()
        File(dir, "a(1).txt").createNewFile()
        File(dir, ".bashrc").createNewFile()
        // Both a.txt and a(1).txt are taken, so the counter moves on to 2, inserted before the
        // extension.
        assertEquals("a(2).txt", FileUtils.generateUniqueFileName("a.txt", dir.path))
        // A leading dot is not treated as an extension, so the counter goes at the end of the
        // name.
        assertEquals(".bashrc(1)", FileUtils.generateUniqueFileName(".bashrc", dir.path))

        assertEquals("a.pdf", FileUtils.parseContentDispositionFileName("attachment; filename=\"a.pdf\""))
        assertEquals("b.pdf", FileUtils.parseContentDispositionFileName("attachment;filename=b.pdf"))
        assertNull(FileUtils.parseContentDispositionFileName(null))
        // The query string is dropped and only the last path segment is kept.
        assertEquals("song.mp3", FileUtils.getFileNameFromUrl("http://127.0.0.1/x/song.mp3?q=1"))
    }

    @Test
    fun storePageGoesToThePlayStoreOnlyWhenInstalled() {
        AppStoreUtils.openStorePage("com.pelbelia.musicplayer")
        val plain = shadowOf(app).nextStartedActivity
        assertEquals("https://play.google.com/store/apps/details?id=com.pelbelia.musicplayer", plain.dataString)
        assertNull(plain.`package`)
        // NEW_TASK is set, which starting an activity from the application context requires.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, plain.flags and Intent.FLAG_ACTIVITY_NEW_TASK)

        // Once the store package is installed, the same call targets it instead of leaving the
        // choice of handler open.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        AppStoreUtils.openStorePage("com.pelbelia.musicplayer")
        assertEquals("com.android.vending", shadowOf(app).nextStartedActivity.`package`)
    }
}
