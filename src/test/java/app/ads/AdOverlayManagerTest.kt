package app.ads

import android.app.Activity
import android.os.Looper
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The views an activity's window holds over its own content. */
fun overlaysOf(activity: Activity) =
    Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.filter { it !== activity.window.decorView }

@RunWith(ProviderRunner::class)
class AdOverlayManagerTest {

    @Test
    fun splashGoesAtOnceOnNoFillAndIsNotShownAgainWithinThirtySeconds() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdOverlayManager.setBackground(R.drawable.splash).setAdmobId("splash-unit").show(activity)
        assertEquals(1, overlaysOf(activity).size)

        // the interstitial's no-fill answer (posted), well before the 5 s timer
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, overlaysOf(activity).size)

        // within 30 s of the no-fill (a dismissal) it is not shown again
        AdOverlayManager.show(activity)
        assertEquals(0, overlaysOf(activity).size)
    }
}
