/*
 * Maps media button key events to PlaybackService commands. Play/pause and the headset hook toggle
 * playback, stop stops the player, next and previous skip forward or back, and pause and play act
 * directly.
 */
package com.pelbelia.musicplayer.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.KeyEvent

import app.playback.PlaybackService
import app.utils.LogUtils

class MediaButtonReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        LogUtils.logError("DDDD", "MediaButtonReceiver: ======")
        // Intents that carry no key event are ignored.
        val keyEvent = intent.getParcelableExtra<KeyEvent?>(Intent.EXTRA_KEY_EVENT) ?: return
        // Only the key-down event acts, so one press does not fire twice on the matching key-up
        // event.
        if (keyEvent.action == KeyEvent.ACTION_DOWN) {
            when (keyEvent.keyCode) {
                KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> PlaybackService.togglePlayPause()
                KeyEvent.KEYCODE_MEDIA_STOP -> PlaybackService.stopPlayer()
                KeyEvent.KEYCODE_MEDIA_NEXT -> PlaybackService.skip(true)
                KeyEvent.KEYCODE_MEDIA_PREVIOUS -> PlaybackService.skip(false)
                KeyEvent.KEYCODE_MEDIA_PAUSE -> PlaybackService.pause()
                KeyEvent.KEYCODE_MEDIA_PLAY -> PlaybackService.play()
                else -> return
            }
        }
    }

}
