/*
 * Shows a bottom sheet of actions for one artist, built the same way as the album sheet. Init
 * fills the header, loads a circular cover and wires the handlers, and onCreate later makes the
 * window transparent with rounded corners. Play, add-to-playlist and delete each dismiss the sheet
 * and then act on every song in artist.songs. Play replaces the playback queue, add-to-playlist
 * passes all songs to AddToPlaylistSheet, and delete removes each song with deleteSong once the
 * user confirms.
 */
package app.ui.sheet

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelbelia.musicplayer.R
import app.music.model.Artist
import app.music.model.Song
import app.playback.PlaybackService
import app.glide.deleteSong
import app.utils.ResourceUtils
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ViewIds

class ArtistMoreSheet(context: Context, artist: Artist) : BottomSheetDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.setBackgroundDrawableResource(android.R.color.transparent)

        findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.drawable.background_round_corner)
    }

    init {
        setContentView(R.layout.bottomsheet_artist_more)
        findViewById<TextView>(ViewIds.title).text = artist.artist
        // The subtitle is the count run through the song_count format resource, not a bare number
        // with a name.
        findViewById<TextView>(ViewIds.subtitle).text = ResourceUtils.getFormattedString(R.string.song_count, artist.songs.size)

        Glide.with(context)
            .load(artist)
            .apply(RequestOptions().transform(CenterCrop(), CircleCrop()))
            .placeholder(R.drawable.ic_default_cover_circle)
            .into(findViewById<ImageView>(ViewIds.cover))

        // The extra icon is hidden, so the header shows only the cover, title and count.
        findViewById<ImageView>(ViewIds.extraIcon).visibility = View.GONE

        findViewById<TextView>(ViewIds.playButton).setOnClickListener {
            dismiss()
            PlaybackService.playSongs(*artist.songs.toTypedArray())
            // Queueing comes before skip, so the skip applies to the artist's songs just queued.
            PlaybackService.skip(true)
        }

        findViewById<TextView>(ViewIds.addToPlaylist).setOnClickListener {
            dismiss()
            AddToPlaylistSheet(context, *artist.songs.toTypedArray()).show()
        }

        // The sheet closes before the alert opens.
        findViewById<TextView>(ViewIds.delete).setOnClickListener {
            dismiss()
            AlertDialog.Builder(context)
                .setMessage(R.string.ask_delete_from_local)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    artist.songs.forEach(::deleteSong)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }
}
