/*
 * Runs playback as a foreground service whose notification mirrors the player. onCreate builds a
 * media session, then a notification tied to its token, then registers a listener with
 * PlaybackService. Each favorite, play-state or track event updates the notification and reposts
 * it through startForeground with id 1. On a new track, Glide loads the cover, and
 * NotificationArtworkTarget posts it later unless destroyed is set. onDestroy sets that flag,
 * drops the foreground notification, unregisters the listener and stops the session.
 */
package com.pelbelia.musicplayer.player

import android.content.Intent
import android.os.IBinder

import com.bumptech.glide.Glide
import com.google.base.InitProvider
import com.google.base.download.KeepableIntentService

import app.glide.CoverArtUtils
import app.local.MediaSessionHolder
import app.local.PlaybackNotification
import app.music.model.Song
import app.playback.PlaybackListenerAdapter
import app.playback.PlaybackService

class ForegroundService : KeepableIntentService("MusicPlay") {

    /**
     * NotificationArtworkTarget reads this so that a cover arriving after onDestroy does not
     * repost the notification.
     */
    internal var destroyed: Boolean = false
    private lateinit var mediaSession: MediaSessionHolder
    internal lateinit var notification: PlaybackNotification
    private lateinit var listener: PlaybackListenerAdapter

    override fun onCreate() {
        super.onCreate()
        mediaSession = MediaSessionHolder(this)
        // This must follow the session creation, since the notification needs the session token.
        notification = PlaybackNotification(mediaSession.getSessionToken())
        listener = object : PlaybackListenerAdapter() {

            override fun onFavoriteChanged(song: Song?, favorite: Boolean) {
                startForeground(1, notification.setFavorite(favorite))
            }

            override fun onPlayingChanged(playing: Boolean) {
                mediaSession.setPlaying(playing)
                startForeground(1, notification.setPlaying(playing))
            }

            override fun onTrackPrepared(song: Song?) {
                mediaSession.updateMetadata(song)
                startForeground(1, notification.setSong(song))

                Glide.with(InitProvider.appContext)
                    .asBitmap().load(CoverArtUtils.getCover(song))
                    .into(NotificationArtworkTarget(this@ForegroundService, song))
            }
        }
        PlaybackService.addListener(listener)
    }

    override fun onDestroy() {
        // This is set first, so a cover load finishing during teardown already sees it.
        destroyed = true
        super.onDestroy()
        stopForeground(true)
        PlaybackService.removeListener(listener)
        mediaSession.stop()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onHandleIntent(intent: Intent?) {

    }

}
