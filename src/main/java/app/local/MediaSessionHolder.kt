/*
 * Wraps a MediaSessionCompat that lets the system and media buttons control playback and shows
 * what is playing. The session is built active, with a SessionCallback that forwards each
 * transport command to static PlaybackService methods. setPlaying, updateMetadata and stop carry
 * state and track details the other way. Every state update goes through setPlaybackState, so each
 * published state offers the same set of actions. stop releases the session, so it is the last
 * call on a holder.
 */
package app.local

import android.content.ComponentName
import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.graphics.drawable.toBitmap
import app.music.model.Song
import app.playback.PlaybackService
import app.utils.ResourceUtils.getDrawable as gGetDrawable
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.player.MediaButtonReceiver

class MediaSessionHolder(context: Context) {
    /**
     * Media button events are tied to MediaButtonReceiver through the component name. No explicit
     * PendingIntent is passed, so only that component identifies the receiver.
     */
    val session = MediaSessionCompat(
        context,
        "musicbox",
        ComponentName(context, MediaButtonReceiver::class.java.name),
        null
        ).apply {
        setCallback(SessionCallback())
        isActive = true
    }

    fun getSessionToken(): MediaSessionCompat.Token = session.sessionToken

    /**
     * Publishes STATE_STOPPED while the session is still live, then releases the session.
     */
    fun stop() {
        setPlaybackState(PlaybackStateCompat.STATE_STOPPED)
        session.release()
        session.isActive = false
    }

    fun setPlaying(playing: Boolean) {
        val state = if (playing)
            PlaybackStateCompat.STATE_PLAYING
        else
            PlaybackStateCompat.STATE_PAUSED
        setPlaybackState(state)
    }

    /**
     * A null song builds empty metadata, which clears the displayed track. Album art is always the
     * bundled default cover, not the song's own image.
     */
    fun updateMetadata(song: Song?) {
        val metadata = MediaMetadataCompat.Builder()
        if (song != null) {
            metadata.putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, song.album)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, song.artist)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.duration)
                .putBitmap(
                    MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                    gGetDrawable(R.drawable.ic_default_cover).toBitmap()
                )
        }

        session.setMetadata(metadata.build())
    }

    /**
     * Position is reported as unknown with speed 0. The five allowed actions are the same in every
     * state.
     */
    private fun setPlaybackState(state: Int) {
        session.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_STOP)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0f)
                .build()
        )
    }

    /**
     * Two overrides call skip(true), two call skip(false), and onSeekTo forwards the seek position
     * unchanged.
     */
    class SessionCallback : MediaSessionCompat.Callback() {
        override fun onSkipToPrevious() {
            PlaybackService.skip(false)
        }

        override fun onStop() {
            PlaybackService.stop()
        }

        /**
         * Fast-forward and rewind jump whole tracks instead of seeking within the current one.
         */
        override fun onFastForward() {
            PlaybackService.skip(true)
        }

        override fun onPause() {
            PlaybackService.pause()
        }

        override fun onPlay() {
            PlaybackService.play()
        }

        override fun onRewind() {
            PlaybackService.skip(false)
        }

        override fun onSeekTo(pos: Long) {
            PlaybackService.seekTo(pos)
        }

        override fun onSkipToNext() {
            PlaybackService.skip(true)
        }

    }
}
