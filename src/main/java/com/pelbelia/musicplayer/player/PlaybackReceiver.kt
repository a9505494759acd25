/*
 * Turns the app's BROADCAST_* actions into player commands, and builds the intents and
 * registrations that carry them. createPendingIntent wraps an action in an explicit broadcast
 * aimed at this class. registerReceivers registers a runtime instance for the same actions, plus a
 * HeadsetPlugReceiver for noisy and plug events.
 */
package com.pelbelia.musicplayer.player

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build

import androidx.core.content.ContextCompat

import com.google.base.InitProvider

import app.playback.PlaybackService
import app.player.base.window.LockScreenWindow

class PlaybackReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }

        when (intent.action) {
            "BROADCAST_FAVORITE" -> PlaybackService.toggleFavorite()
            "BROADCAST_CLOSE" -> {
                // Stopping the player alone would leave the foreground service and its
                // notification alive, so the service is stopped as well.
                PlaybackService.stopPlayer()
                InitProvider.appContext
                    .stopService(Intent(InitProvider.appContext, ForegroundService::class.java))

            }
            "BROADCAST_PLAY" -> PlaybackService.togglePlayPause()
            "BROADCAST_NEXT" -> PlaybackService.skip(true)
            "BROADCAST_PREVIOUS" -> PlaybackService.skip(false)
            "BROADCAST_LOCK_SCREEN" -> LockScreenWindow.showWithPermission()
            else -> {
            }
        }
    }

    companion object PlaybackBroadcasts {

        fun createPendingIntent(action: String): PendingIntent {
            // Request code 0 is shared by every action, but the differing action strings keep the
            // PendingIntents distinct. FLAG_UPDATE_CURRENT refreshes an existing one, and
            // FLAG_IMMUTABLE stops holders from altering the intent.
            return PendingIntent.getBroadcast(
                InitProvider.appContext, 0, Intent(action).setClass(
                    InitProvider.appContext,
                    PlaybackReceiver::class.java
                ), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }


        /**
         * This is an alias of createPendingIntent with the same result.
         */
        fun getPending(action: String) = createPendingIntent(action)

        /**
         * Each call adds another pair of receivers, so calling this twice would handle every
         * action twice.
         */
        fun registerReceivers() {
            val intentFilter = IntentFilter()
            // The highest priority puts this receiver first among ordered-broadcast receivers for
            // these actions.
            intentFilter.priority = Int.MAX_VALUE
            intentFilter.addAction("BROADCAST_FAVORITE")
            intentFilter.addAction("BROADCAST_PREVIOUS")
            intentFilter.addAction("BROADCAST_PLAY")
            intentFilter.addAction("BROADCAST_NEXT")
            intentFilter.addAction("BROADCAST_CLOSE")
            intentFilter.addAction("BROADCAST_LOCK_SCREEN")
            // RECEIVER_NOT_EXPORTED means only broadcasts from this app reach this dynamically
            // registered instance.
            // Flags are taken from API 26 on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                InitProvider.appContext.registerReceiver(PlaybackReceiver(), intentFilter)
            else InitProvider.appContext.registerReceiver(
                PlaybackReceiver(),
                intentFilter,
                Context.RECEIVER_NOT_EXPORTED
            )
            // Becoming noisy and headset plugs are system broadcasts that reach only registered
            // receivers.
            val headsetFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            // Plug events come on every change, and HeadsetPlugReceiver only logs them.
            headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG)
            InitProvider.appContext.registerReceiver(HeadsetPlugReceiver(), headsetFilter)

        }


    }

}
