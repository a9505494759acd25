/*
 * Checks two behaviours set up at app start. The first is back-key handling in the ad activity.
 * The second is the default uncaught-exception handler, which filters crashes before passing them
 * on to the handler that was installed before it.
 */
package com.google.adsbase

import android.view.KeyEvent
import com.google.adsbase.bugfix.ExitView
import com.google.android.gms.ads.AdActivity
import com.pelbelia.musicplayer.ProviderRunner
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(ProviderRunner::class)
class AdsInitProviderTest {
    companion object {
        /**
         * Collects every exception the earlier handler receives. It is copy-on-write because the
         * handler runs on the threads that throw.
         */
        val passedOn = CopyOnWriteArrayList<Throwable>()

        /** The handler in place before the app starts (the platform's, on Android). */
        @BeforeClass
        @JvmStatic
        fun installPreviousHandler() {
            Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn += e }
        }
    }

    @Test
    fun backKeyClosesAnAdActivity() {
        val activity = Robolectric.buildActivity(AdActivity::class.java).setup().get()
        // The ad activity starts with focus on an ExitView, which is the view that receives the
        // key.
        assertTrue(activity.window.decorView.findFocus() is ExitView)
        // a lone key-up: the activity itself acts only on a tracked back press
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun crashesInPlayServicesAreSwallowedOthersPassedOn() {
        val gms = IllegalStateException("ad").apply {
            // Prepends a frame from the ads package of com.google.android.gms to the trace. This
            // is the only difference from the other exception.
            stackTrace = arrayOf(StackTraceElement("com.google.android.gms.ads.internal.Worker", "run", "Worker.java", 1)) + stackTrace
        }
        val other = IllegalStateException("app")
        for (error in listOf(gms, other)) {
            // join makes sure the handler has run before the check.
            Thread { throw error }.apply { start(); join() }
        }
        // Only the exception without the ads frame reached the earlier handler.
        assertEquals(listOf(other), passedOn.toList())
    }
}
