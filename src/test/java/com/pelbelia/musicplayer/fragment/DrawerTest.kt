/*
 * Goes through the launched MainActivity's drawer entry by entry and checks each result. The
 * entries give the equalizer screen, a toast for two of them, the store link, the About screen
 * with its terms page, the storage-permission flow in the permissions dialog, and the feedback
 * page served by a local config server. Each entry opens the drawer, clicks, runs frames and
 * confirms the drawer closed before the started intent is read. The test ends by closing the
 * drawer with back, then pressing back again to reach an exit panel whose button finishes the
 * activity.
 */
package com.pelbelia.musicplayer.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.ViewIds
import app.equalizer.EqualizerFragment
import app.ui.dialog2.PermissionsDialog
import app.ui.main.AboutFragment
import app.ui.main.OnlineWebFragment
import app.ui.main.shown
import com.pelbelia.musicplayer.MainActivity
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.idleUntil
import com.pelbelia.musicplayer.launchApp
import com.pelbelia.musicplayer.start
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.ShadowToast

@RunWith(ProviderRunner::class)
class DrawerTest {
    private val looper = shadowOf(Looper.getMainLooper())

    @Test
    fun eachDrawerEntryOpensWhatItNamesAndBackEndsAtTheExitPanel() {
        val activity = launchApp().get() as MainActivity
        val drawer = activity.findViewById<DrawerLayout>(ViewIds.drawer)
        // Robolectric draws no frames: the drawer's slide advances as each drawn frame would.
        fun frames() = repeat(60) { drawer.computeScroll(); looper.idleFor(Duration.ofMillis(16)) }
        fun openDrawer() {
            activity.toggleDrawer()
            frames()
            assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        }
        // Returns the intent the click started, read from the activity's shadow, or null when the
        // entry only shows a toast or a dialog.
        fun entry(id: Int): Intent? {
            openDrawer()
            activity.findViewById<View>(id).performClick()
            frames()
            assertFalse(drawer.isDrawerOpen(GravityCompat.START))
            return shadowOf(activity).nextStartedActivity
        }
        fun Intent.fragment() = getStringExtra("fragment_name_key")

        (start(entry(ViewIds.equalizer)!!).get() as AppCompatActivity).shown<EqualizerFragment>()
        // Both entries only show a toast; their intents are not used.
        for (id in listOf(ViewIds.comingSoon, ViewIds.unavailable)) {
            entry(id)
            assertEquals("Coming soon", ShadowToast.getTextOfLatestToast())
        }
        // Rate app opens the store listing for this package.
        assertEquals("https://play.google.com/store/apps/details?id=com.pelbelia.musicplayer", entry(ViewIds.rateApp)!!.dataString)

        val about = entry(ViewIds.about)!!
        assertEquals(AboutFragment::class.java.name, about.fragment())
        val screen = start(about).get()
        assertEquals("Music Player", screen.findViewById<TextView>(ViewIds.appName).text)
        assertEquals("1.0(1)", screen.findViewById<TextView>(ViewIds.version).text)
        screen.findViewById<View>(ViewIds.terms).performClick()
        // The terms link is started by the About screen's own activity, so the intent is read from
        // that activity and not from MainActivity.
        val terms = shadowOf(screen).nextStartedActivity
        assertEquals(OnlineWebFragment::class.java.name, terms.fragment())

        entry(ViewIds.permissions)
        // The permissions entry shows a dialog rather than starting an activity.
        val dialog = ShadowDialog.getLatestDialog() as PermissionsDialog
        val storage = dialog.findViewById<RadioButton>(ViewIds.storagePermission)
        assertFalse(storage.isChecked)
        storage.performClick()
        looper.idle()
        // Clicking storage asks for WRITE_EXTERNAL_STORAGE. The test then plays the system's part:
        // it grants the permission and delivers the result, after which the button must read as
        // checked.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        looper.idle()
        assertTrue(storage.isChecked)
        dialog.findViewById<View>(ViewIds.positiveButton).performClick()

        // The feedback entry needs a config for the app key. The local server answers with a
        // single FAQ title, and the base URL must point at it before the click.
        val server = LocalConfigServer(ConcurrentHashMap(mapOf("YOUR_APP_ID" to """{"faq":{"title":{"content":"FAQ"}}}""")))
        FeedbackConfig.defaultBaseUrl = server.baseUrl
        entry(ViewIds.feedback)
        var page: Intent? = null
        // The config is fetched off the main thread, so the main loop is polled until a started
        // page appears, for up to ten seconds.
        idleUntil { shadowOf(activity.application).nextStartedActivity.also { page = it } != null }
        server.stop()
        assertTrue(page!!.dataString!!.startsWith(server.baseUrl))

        openDrawer()
        // The first back only closes the open drawer. The second brings up the exit panel, which
        // is found among the window manager's root views rather than in the activity's views.
        activity.onBackPressed()
        frames()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        activity.onBackPressed()
        val views = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views
        views.mapNotNull { it.findViewById<View>(R.id.exit) }.single().performClick()
        // Time moves on 200 ms before the check that the activity is finishing.
        looper.idleFor(Duration.ofMillis(200))
        assertTrue(activity.isFinishing)
    }
}
