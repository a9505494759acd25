/*
 * Top-level helpers that start the main screen, the player screen and the foreground playback
 * service from any Context. The activity starters report success as a Boolean.
 */
package app.local

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.utils.ActivityUtils
import com.pelbelia.musicplayer.MainActivity
import com.pelbelia.musicplayer.activity.PlayerActivity
import com.pelbelia.musicplayer.player.ForegroundService

fun startMainActivity(context: Context): Boolean {
    val intent = Intent(context, MainActivity::class.java)
    return ActivityUtils.startActivitySafely(context, intent)
}

/**
 * With inApp false, the launch goes through a PendingIntent that is sent at once. Any exception
 * while creating or sending it yields false instead of propagating.
 */
fun startPlayerActivity(context: Context, inApp: Boolean = true): Boolean {
    val intent = Intent(context, PlayerActivity::class.java)
    return if (inApp) {
        ActivityUtils.startActivitySafely(context, intent)
    } else {
        try {
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
            pendingIntent.send()
            true
        } catch (err: Exception) {
            false
        }
    }
}

fun startPlaybackService(context: Context) {
    val playbackService = Intent(context, ForegroundService::class.java)
    // From Android O on, the service is started with startForegroundService, which obliges it to
    // call startForeground shortly after.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        context.startForegroundService(playbackService)
    else context.startService(playbackService)
}
