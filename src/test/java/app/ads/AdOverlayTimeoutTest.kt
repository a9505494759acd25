/*
 * Checks the two ways an overlay with no ad unit is dismissed. With no unit, no ad answer ever
 * arrives. A back key sent to the overlay view removes it. Otherwise a timer removes it after 5 s
 * of main-looper time.
 */
package app.ads

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import com.pelbelia.musicplayer.ProviderRunner
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(ProviderRunner::class)
class AdOverlayTimeoutTest {

    @Test
    fun withNoAnswerTheOverlayGoesOnBackOrAfterFiveSeconds() {
        // no ad unit set: no ad is requested, so no answer comes
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdOverlayManager.show(activity)
        // single() also asserts that exactly one overlay sits over the activity's own decor view.
        overlaysOf(activity).single().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertEquals(0, overlaysOf(activity).size)

        AdOverlayManager.show(activity)
        // 4.9 s is just short of the 5 s timer, so the overlay must still be there. The next 100
        // ms reaches the timer and the overlay must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4_900))
        assertEquals(1, overlaysOf(activity).size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(0, overlaysOf(activity).size)
    }
}
