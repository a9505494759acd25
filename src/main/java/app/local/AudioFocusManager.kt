/*
 * Pauses and resumes playback through PlaybackService as Android audio focus changes, using one
 * listener object for both the request and the abandon call. The listener remembers whether it
 * paused playback itself, so regaining focus resumes only what a focus loss stopped.
 */
package app.local

import android.content.Context
import android.media.AudioManager
import app.playback.PlaybackService
import com.google.base.InitProvider

/**
 * 控制播放器焦点
 */
object AudioFocusManager {
    private val audioManager = InitProvider.appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val focusListener = object : AudioManager.OnAudioFocusChangeListener {
        internal var pausedByFocus = false

        override fun onAudioFocusChange(focusChange: Int) {
            when (focusChange) {
                // A short loss pauses only active playback, and the flag is set only then. Music
                // the user had already paused is therefore not resumed on gain.
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> if (PlaybackService.isPlaying()) {
                    PlaybackService.pause()
                    pausedByFocus = true
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    // A permanent loss clears the flag, so a later gain does not restart playback.
                    PlaybackService.pause()
                    pausedByFocus = false
                }
                // The gain uses up the flag, so playback paused later by the user stays paused.
                AudioManager.AUDIOFOCUS_GAIN -> {
                    if (pausedByFocus && !PlaybackService.isPlaying()) {
                        PlaybackService.playCurrent()
                    }
                    pausedByFocus = false
                }
            }
        }
    }

    fun abandonFocus() {
        audioManager.abandonAudioFocus(focusListener)
    }

    fun requestFocus() {
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }
}
