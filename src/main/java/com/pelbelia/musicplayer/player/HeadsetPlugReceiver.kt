/*
 * Pauses playback when audio output becomes noisy, such as when headphones are unplugged. A
 * headset plug event with a nonzero state is only logged.
 */
package com.pelbelia.musicplayer.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

import app.playback.PlaybackService
import app.utils.LogUtils

class HeadsetPlugReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent) {
        when {
            intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY -> {
                LogUtils.logError("DDDD", "HeadsetPlugReceiver: false")
                PlaybackService.pause()
            }
            intent.action == Intent.ACTION_HEADSET_PLUG -> {
                // The state extra is nonzero when a headset is plugged in. A missing extra reads
                // as 0, so it counts as unplugged.
                val headSetPlug = intent.getIntExtra("state", 0) != 0
                if (headSetPlug) {
                    LogUtils.logError("DDDD", "HeadsetPlugReceiver: true")
                }
            }
        }
    }

}
