/*
 * Checks that the web player's view moves out of the player screen into a fullscreen window and
 * into a lock-screen overlay window, and comes back as each one closes. The test plays a YouTube
 * clip, opens the player screen and waits until the view sits in its ViewPlayerContainer there.
 * Each later step opens a window, marks it shown the way the system would, waits for the view to
 * leave that container, checks the window's type and flags, closes it, and waits for the view to
 * return. All steps share one activity and one view, so they must run in this order.
 */
package app.ui.main

import android.app.Activity
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import app.playback.AudioHost
import app.playback.PlaybackService
import app.player.YouTubePlayerWrapper
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.player.core.web.container.ViewPlayerContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.util.ReflectionHelpers

@RunWith(ProviderRunner::class)
class PlayerWindowsTest {
    /**
     * Reads the layout params of the window the view now sits in, which carry its type and flags.
     */
    private fun View.window() = rootView.layoutParams as WindowManager.LayoutParams

    /**
     * What the system tells a window once it shows it (the host adds windows without
     * ADD_FLAG_APP_VISIBLE); the views come to show on the next frames, so the clock runs.
     */
    private fun shown(manager: WindowManager) = shown(Shadow.extract<ShadowWindowManagerImpl>(manager).views.last())
    private fun shown(root: View) {
        // A root has no ViewRootImpl until the window manager attaches it, so the reflective call
        // has to wait for one.
        AudioHost.until { root.viewRootImpl != null }
        ReflectionHelpers.callInstanceMethod<Any>(root.viewRootImpl, "dispatchAppVisibility",
            ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, true))
    }

    @Test
    fun theFullscreenAndLockScreenWindowsTakeThePlayerViewAndGiveItBack() {
        val queue = PlayingQueue("a")
        queue.playClip()
        val web = (PlaybackService.getCurrentPlayer() as YouTubePlayerWrapper).getView()
        val controller = queue.openPlayer()
        val activity = controller.get()
        val player = queue.player(controller)
        shown(activity.window.decorView)
        // The view must reach the activity's own window before its parent is kept as the in-player
        // container that later steps compare against.
        AudioHost.until { web.parent is ViewPlayerContainer && web.rootView == activity.window.decorView }
        val inPlayer = web.parent

        // fullscreen turns the screen to landscape; its close button gives the view back
        player.findViewById<View>(R.id.fullscreenButton).performClick()
        // The orientation changes on the click itself, before the new window is shown.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        // Fullscreen goes through the activity's window manager, so the last view added there is
        // the one marked shown.
        shown(activity.windowManager)
        AudioHost.until { web.parent != inPlayer }
        // The application window type sets fullscreen apart from the overlay type used for the
        // lock screen.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, web.window().type)
        web.rootView.findViewById<View>(R.id.closeButton).performClick()
        AudioHost.until { web.parent == inPlayer }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
        // leaving the player screen closes it as well
        player.findViewById<View>(R.id.fullscreenButton).performClick()
        shown(activity.windowManager)
        AudioHost.until { web.parent != inPlayer }
        controller.pause()
        // Pausing the activity is enough to bring the view back; resume readies the screen for the
        // next step.
        AudioHost.until { web.parent == inPlayer }
        controller.resume()

        // the lock-screen window asks for the overlay permission first, then shows over the lock screen
        player.findViewById<View>(R.id.lockScreenButton).performClick()
        // No window opens until the permission result comes back; overlays are allowed first so
        // the check made on that result passes.
        val ask = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.action)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null)
        // The overlay is added through the application's window manager, not the activity's.
        shown(queue.app.getSystemService(WindowManager::class.java))
        AudioHost.until { web.parent != inPlayer }
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, web.window().type)
        assertTrue(web.window().flags and WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED != 0)
        // A back key-up sent to the overlay's root closes it.
        web.rootView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        AudioHost.until { web.parent == inPlayer }

        // the screen going off while the web player plays on the lock screen: it pauses and a
        // notification offers the lock-screen window
        val app = queue.app
        // The keyguard is marked locked before play is asked for, so the service finds the device
        // locked while the web player runs.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        PlaybackService.play()
        AudioHost.until { !PlaybackService.isPlaying() }
        val notice = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0)
        // The notification's content intent goes out as a broadcast, and the main looper is idled
        // so the receiver runs before the window is looked for.
        app.sendBroadcast(shadowOf(notice.contentIntent).savedIntent)
        shadowOf(Looper.getMainLooper()).idle()
        shown(queue.app.getSystemService(WindowManager::class.java))
        AudioHost.until { web.parent != inPlayer }
        assertTrue(web.window().flags and WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED != 0)
    }
}
