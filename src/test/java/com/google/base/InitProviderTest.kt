/*
 * Checks what app start sets up: the application context, the notification channels and tracking
 * of the resumed activity. It then checks that a helper notification carries its intent and
 * extras, and that the network state follows connectivity broadcasts.
 */
package com.google.base

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.support.ActivityTracker
import app.support.NotificationHelper
import com.google.base.manager.NetworkManager
import com.pelbelia.musicplayer.ProviderRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(ProviderRunner::class)
class InitProviderTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun startSetsContextChannelsAndActivityTracking() {
        assertSame(app, InitProvider.appContext)
        val manager = app.getSystemService(NotificationManager::class.java)
        // Exactly these three channel ids exist, and no others.
        assertEquals(setOf("message", "download", "musicPlay"), manager.notificationChannels.map { it.id }.toSet())

        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(controller.get(), ActivityTracker.currentActivity)
        controller.pause()
        // Pausing clears the tracked activity, so after a pause no activity is tracked.
        assertNull(ActivityTracker.currentActivity)
    }

    @Test
    fun notificationOpensItsIntentWithExtras() {
        NotificationHelper.showNotification(Intent(Intent.ACTION_VIEW), "title", "text", mapOf("k" to "v"))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("title", shadowOf(notification).contentTitle)
        // The pending intent's saved intent is the one the notification opens when tapped.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals("v", intent.getStringExtra("k"))
        // The helper pins the intent to the app's own package and carries the map's entries as
        // string extras.
        assertEquals(app.packageName, intent.`package`)
    }

    @Test
    fun networkStateFollowsConnectivity() {
        assertTrue(NetworkManager.isConnected)
        val connectivity = shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java))
        // Removes the active network, then sends the broadcast the app listens for. Idling
        // delivers it on the main thread.
        connectivity.setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("none", NetworkManager.networkTypeName)
    }
}
