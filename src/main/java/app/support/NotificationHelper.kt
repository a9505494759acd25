/*
 * Creates the app's three notification channels and posts message notifications on the "message"
 * channel. On API 26 and above a notification posted to a channel that does not exist is not
 * shown, so createNotificationChannels must run before showNotification. Each channel's id also
 * serves as its user-visible name.
 */
package app.support

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.pelbelia.musicplayer.R
import app.utils.ResourceUtils
import com.google.base.InitProvider

object NotificationHelper {
    fun createNotificationChannels() {
        // for api above of 26, it needs create notificationChannel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The class-based lookup can return null, so each channel creation below is skipped
            // rather than crashing in that case.
            val notificationManager =
                InitProvider.appContext.getSystemService(NotificationManager::class.java)
            val messageNotificationChannel =
                NotificationChannel("message", "message", NotificationManager.IMPORTANCE_DEFAULT)
            messageNotificationChannel.setSound(
                Settings.System.DEFAULT_NOTIFICATION_URI,
                Notification.AUDIO_ATTRIBUTES_DEFAULT
            )
            notificationManager?.createNotificationChannel(messageNotificationChannel)
            val downloadChannel =
                NotificationChannel("download", "download", NotificationManager.IMPORTANCE_MIN)
            notificationManager?.createNotificationChannel(downloadChannel)
            val musicPlayChannel =
                NotificationChannel("musicPlay", "musicPlay", NotificationManager.IMPORTANCE_LOW)
            // Low importance posts play notifications without sound, and public visibility shows
            // their full content on the lock screen.
            musicPlayChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager?.createNotificationChannel(musicPlayChannel)
        }
    }

    fun showNotification(
        intent: Intent?,
        title: String?,
        text: String?,
        extra: Map<String, String?>?
    ) {
        //Launch the corresponding page by click this notification.
        var pendingIntent: PendingIntent? = null
        if (intent != null) {
            // Limits the intent to components of this app, and each extra entry, including null
            // values, is copied into it.
            intent.setPackage(InitProvider.appContext.packageName)
            extra?.map {
                intent.putExtra(it.key, it.value)
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a newer call
            // replaces the extras of an earlier one; FLAG_IMMUTABLE is required on API 31 and
            // above.
            pendingIntent =
                PendingIntent.getActivity(
                    InitProvider.appContext,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
        }
        // With a null pendingIntent, tapping only dismisses the notification through auto-cancel.
        val builder = NotificationCompat.Builder(InitProvider.appContext, "message")
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(R.drawable.ic_info)
            .setColor(ResourceUtils.getColor(android.R.color.holo_red_dark))
            .setAutoCancel(true)
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            .setContentIntent(pendingIntent)
        val notificationManager =
            InitProvider.appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Id 0 is used every time, so each new message replaces the previous notification instead
        // of stacking.
        notificationManager.notify(0, builder.build())
    }
}
