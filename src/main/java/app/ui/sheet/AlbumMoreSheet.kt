/*
 * Shows a bottom sheet of actions for one album. The header and all click handlers are wired in
 * init, when the dialog is constructed, while onCreate only restyles the window afterwards. Play,
 * add-to-playlist and delete each dismiss the sheet first and then act on every song of the album.
 * Play replaces the queue, add-to-playlist opens AddToPlaylistSheet with all the songs, and delete
 * deletes each song only after confirmation.
 */
package app.ui.sheet

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelbelia.musicplayer.R
import app.music.model.Album
import app.music.model.Song
import app.playback.PlaybackService
import app.glide.deleteSong
import app.glide.roundedCoverOptions
import app.utils.ResourceUtils
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ViewIds

class AlbumMoreSheet(context: Context, album: Album) : BottomSheetDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.setBackgroundDrawableResource(android.R.color.transparent)

        findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.drawable.background_round_corner)
    }

    init {
        setContentView(R.layout.bottomsheet_album_more)
        findViewById<TextView>(ViewIds.title).text = album.album
        // The raw count and the artist are joined by one space, so 12 songs by an artist named
        // Nova read "12 Nova".
        findViewById<TextView>(ViewIds.subtitle).text = album.songs.size.toString() + " " + album.artist

        Glide.with(context)
            .load(album)
            .apply(roundedCoverOptions(ResourceUtils.getDimensionPixelSize(R.dimen.icon_size_huge) / 4))
            .placeholder(R.drawable.ic_default_cover)
            .into(findViewById<ImageView>(ViewIds.cover))

        findViewById<ImageView>(ViewIds.extraIcon).visibility = View.GONE

        findViewById<TextView>(ViewIds.playButton).setOnClickListener {
            dismiss()
            PlaybackService.playSongs(*album.songs.toTypedArray())
            // The songs are queued before skip is called, so skip acts on the new queue.
            PlaybackService.skip(true)
        }

        findViewById<TextView>(ViewIds.addToPlaylist).setOnClickListener {
            dismiss()
            AddToPlaylistSheet(context, *album.songs.toTypedArray()).show()
        }

        // The sheet is dismissed before the confirmation opens, so only the alert stays on screen.
        findViewById<TextView>(ViewIds.delete).setOnClickListener {
            dismiss()
            AlertDialog.Builder(context)
                .setMessage(R.string.ask_delete_from_local)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    album.songs.forEach(::deleteSong)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }
}
