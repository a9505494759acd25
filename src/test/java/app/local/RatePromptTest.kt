/*
 * Launches the app at set start counts and checks the rate dialog. At 2 starts it does not show;
 * at 3 it does. Two stars lead through Submit and a confirm dialog to a feedback page, whose base
 * URL comes from a local config server. The next launch at 5 starts shows nothing until
 * nextStarTime is reset to 0. Five stars then open the Play Store page and dismiss the dialog.
 */
package app.local

import android.content.DialogInterface
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.res.IdRes
import app.ui.dialog.RateDialog
import com.google.base.gui.widget.RateStarsView
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.idleUntil
import com.pelbelia.musicplayer.launchApp
import feedback.core.config.FeedbackConfig
import feedback.server.LocalConfigServer
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(ProviderRunner::class)
class RatePromptTest {
    private val looper = shadowOf(Looper.getMainLooper())

    /** Starts the app with [starts] process starts counted, and returns the rate dialog if it shows. */
    private fun start(starts: Int): RateDialog? {
        LocalConfig.appStartCount = starts
        // Dialogs shown before this launch are counted and dropped, so only new ones are checked.
        val dialogs = ShadowDialog.getShownDialogs().size
        launchApp()
        // singleOrNull gives null when no RateDialog appeared, and also when more than one did.
        return ShadowDialog.getShownDialogs().drop(dialogs).filterIsInstance<RateDialog>().singleOrNull()
    }

    private fun RateDialog.rate(stars: Int): TextView {
        val view = findViewById<RateStarsView>(IdRes.rateStars)
        val star = view.stars[stars - 1]
        // One ACTION_DOWN just inside the star's corner selects it. The returned action view's
        // label depends on the rating.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, star.x + 1, star.y + 1, 0))
        return findViewById<TextView>(IdRes.rateAction)
    }

    @Test
    fun thePromptComesFromTheThirdStartAndStarsLeadToFeedbackOrTheStore() {
        assertEquals(null, start(2))
        val low = start(3)!!
        val action = low.rate(2)
        assertEquals("Submit", action.text)
        action.performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        // The server answers the app id key with a config, and its base URL must be set before the
        // click so that the request goes to this server.
        val server = LocalConfigServer(ConcurrentHashMap(mapOf("YOUR_APP_ID" to """{"faq":{"title":{"content":"FAQ"}}}""")))
        FeedbackConfig.defaultBaseUrl = server.baseUrl
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var page: String? = null
        // The page is opened from work that PageLauncher posts to the main looper, so the looper
        // is pumped until an activity with a data URL starts. The URL is captured on the way.
        idleUntil { shadowOf(low.context.applicationContext as android.app.Application).nextStartedActivity?.dataString.also { page = it } != null }
        server.stop()
        assertTrue(page!!.startsWith(server.baseUrl))
        // Right after a rating, a launch at 5 starts shows no dialog. Clearing nextStarTime below
        // makes it show again.
        assertEquals(null, start(5))

        LocalConfig.nextStarTime = 0
        val high = start(5)!!
        // Window focus starts the star hint, which must finish before a star is touched.
        high.findViewById<RateStarsView>(IdRes.rateStars).onWindowFocusChanged(true)
        looper.idleFor(Duration.ofMillis(1700)) // the hint has counted up to five stars
        val store = high.rate(5)
        assertEquals("Rate on Google Play", store.text)
        store.performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.pelbelia.musicplayer",
            shadowOf(high.context.applicationContext as android.app.Application).nextStartedActivity.dataString)
        // Tapping the store action also dismisses the dialog.
        assertFalse(high.isShowing)
    }
}
