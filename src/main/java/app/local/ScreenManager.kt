/*
 * Handles screen and lock state during playback. wakeScreen acts only when a WebViewPlayer is
 * playing behind a locked keyguard: it pauses playback, briefly wakes the screen and posts a
 * notification asking the user to unlock. registerScreenReceiver lets ScreenReceiver hear
 * screen-on, screen-off and user-present broadcasts. The power and keyguard managers are fetched
 * once, when the object is first used, and a missing one throws there.
 */
package app.local

import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.playback.PlaybackService
import app.player.base.WebViewPlayer
import app.utils.ResourceUtils.getString as gGetString
import app.utils.ResourceUtils.getColor
import com.google.base.InitProvider
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.manager.ScreenReceiver
import com.pelbelia.musicplayer.player.PlaybackReceiver

object ScreenManager {
    private val powerManager = ContextCompat.getSystemService(InitProvider.appContext, PowerManager::class.java)!!
    private val keyguardManager = ContextCompat.getSystemService(InitProvider.appContext, KeyguardManager::class.java)!!

    fun wakeScreen() {
        if (PlaybackService.isPlaying() && PlaybackService.getCurrentPlayer() is WebViewPlayer<*> && !isUnlocked()) {
            PlaybackService.pause()
            // The screen wake lock times out after 1000 ms, so it needs no explicit release.
            @Suppress("DEPRECATION")
            powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK or
                    PowerManager.ACQUIRE_CAUSES_WAKEUP, "musicbox:tag").acquire(1000)
            showLockNotification()
        }
    }

    fun isUnlocked(): Boolean = !keyguardManager.isKeyguardLocked

    fun registerScreenReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        InitProvider.appContext.registerReceiver(ScreenReceiver(), filter)
    }

    /**
     * Uses notification id 0, so each call replaces the previous lock notification. Tapping it
     * sends BROADCAST_LOCK_SCREEN and dismisses it.
     */
    fun showLockNotification() {
        val context = InitProvider.appContext
        val builder = NotificationCompat.Builder(context, "message")
            .setContentTitle(gGetString(R.string.lock_notification_title))
            .setContentText(gGetString(R.string.lock_notification_message))
            .setSmallIcon(R.drawable.ic_info)
            .setColor(getColor(android.R.color.holo_red_dark))
            .setAutoCancel(true)
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            .setContentIntent(PlaybackReceiver.getPending("BROADCAST_LOCK_SCREEN"))
        val notificationManager =
            context.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(0, builder.build())
    }
}
