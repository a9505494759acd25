/*
 * Receives the cover bitmap that Glide loads for a song. While the service is alive, it reposts
 * the foreground notification with that cover under id 1.
 */
package com.pelbelia.musicplayer.player

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import app.music.model.Song

class NotificationArtworkTarget internal constructor(
    private val service: ForegroundService,
    private val song: Song?
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        if (!service.destroyed) {
            service.startForeground(1, service.notification.setCover(song, bitmap))
        }
    }

    /**
     * There is nothing to release, because the bitmap is handed to the notification and not kept
     * here.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}

}
