/*
 * Checks that a received push message becomes one notification whose tap opens the app with the
 * message's data.
 */
package com.google.base.feature

import android.app.Application
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(ProviderRunner::class)
class CloudMessageServiceTest {
    @Test
    fun aPushMessageShowsANotificationThatOpensTheAppWithItsData() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The service is built and created through the test framework, then given a message with a
        // notification title and body and a page entry in its data.
        Robolectric.buildService(CloudMessageService::class.java).create().get()
            .onMessageReceived(RemoteMessage(RemoteMessage.Notification("New songs", "Listen now"), mapOf("page" to "charts")))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("message", notification.channelId)
        assertEquals("New songs", shadowOf(notification).contentTitle)
        // The data map arrives as string extras on the intent that starts SplashActivity.
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, open.component!!.className)
        assertEquals("charts", open.getStringExtra("page"))
    }
}
