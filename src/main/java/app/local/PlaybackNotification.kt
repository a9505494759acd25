/*
 * Builds the ongoing media-style playback notification from four cached values: the current song,
 * its cover bitmap, the favorite flag and the playing flag. Each setter updates its value and
 * returns a freshly built Notification, and posting it is left to the caller. Covers arrive
 * separately from songs. On a track change setSong clears the old cover, and setCover accepts a
 * bitmap only for the song currently held, which keeps a late cover from a previous track off the
 * new one.
 */
package app.local

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.media.app.NotificationCompat.MediaStyle
import app.music.model.Song
import app.utils.ResourceUtils.getDrawable as gGetDrawable
import com.google.base.InitProvider
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.activity.PlayerActivity
import com.pelbelia.musicplayer.player.PlaybackReceiver

class PlaybackNotification(val token: MediaSessionCompat.Token) {
    private var song: Song? = null
    private var cover: Bitmap? = null
    private var favorite: Boolean = false
    private var playing: Boolean = false

    fun buildNotification(): Notification {
        // Tapping the notification opens PlayerActivity. Request code 0 with FLAG_UPDATE_CURRENT
        // reuses one PendingIntent across rebuilds.
        val intent = PendingIntent.getActivity(InitProvider.appContext, 0, Intent(InitProvider.appContext, PlayerActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Action order matters: compact view shows indices 1, 2 and 3, which are Previous,
        // Play/Pause and Next, so Favorite and Close appear only when expanded. Without a cover,
        // the default drawable is the large icon.
        return NotificationCompat.Builder(InitProvider.appContext, "musicPlay")
            .setSmallIcon(R.drawable.ic_action_play)
            .setAutoCancel(false)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setShowWhen(false)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(intent)
            .setOngoing(true)
            .setTicker(song?.title)
            .setContentTitle(song?.title)
            .setContentText("${song?.artist} - ${song?.album}")
            .setLargeIcon(cover ?: gGetDrawable(R.drawable.ic_default_cover).toBitmap())
            .addAction(if (favorite)R.drawable.ic_favorite_true else R.drawable.ic_favorite_false, "Favorite", PlaybackReceiver.getPending("BROADCAST_FAVORITE"))
            .addAction(R.drawable.ic_previous, "Previous", PlaybackReceiver.getPending("BROADCAST_PREVIOUS"))
            .addAction(if (playing)R.drawable.ic_action_pause else R.drawable.ic_action_play, "Play", PlaybackReceiver.getPending("BROADCAST_PLAY"))
            .addAction(R.drawable.ic_next, "Next", PlaybackReceiver.getPending("BROADCAST_NEXT"))
            .addAction(R.drawable.ic_close, "Close", PlaybackReceiver.getPending("BROADCAST_CLOSE"))
            .setStyle(MediaStyle().setMediaSession(token).setShowActionsInCompactView(1, 2, 3))
            .build()
    }

    fun setFavorite(favorite: Boolean): Notification {
        this.favorite = favorite
        return buildNotification()
    }

    fun setPlaying(playing: Boolean): Notification {
        this.playing = playing
        return buildNotification()
    }

    fun setSong(song: Song?): Notification {
        if (this.song != song) {
            this.song = song
            cover = null
        }
        return buildNotification()
    }

    /**
     * Example: a cover for song A that arrives after setSong(B) is dropped, and a null cover never
     * clears an existing one.
     */
    fun setCover(song: Song?, cover: Bitmap?): Notification {
        if (this.song == song) {
            if (cover != null) this.cover = cover
        }
        return buildNotification()
    }

}
