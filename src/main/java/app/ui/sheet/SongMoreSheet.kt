/*
 * Offers actions for one song in a bottom sheet, showing its title, artist and cover at the top.
 * The song's status decides whether play, queue and add-to-playlist are offered, while info and
 * delete are always wired. Delete goes through one confirmation. Then removeOrDeleteSong either
 * removes the song from the given playlist, with a possible second prompt that leads to
 * deleteSong, or calls deleteSong straight away. Every button dismisses the sheet before it acts.
 */
package app.ui.sheet

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.activity.MusicContainerActivity
import app.music.model.Song
import app.glide.CoverArtUtils
import app.glide.CurrentUser
import app.glide.deleteSong
import app.glide.roundedCoverOptions
import app.playback.PlaybackService
import app.ui.main.SongInfoFragment
import app.utils.ResourceUtils
import app.ViewIds

class SongMoreSheet(
    context: Context,
    song: Song,
    playlistId: Int
) : BottomSheetDialog(context) {

    private fun removeOrDeleteSong(
        playlistId: Int,
        song: Song,
        shouldBeDeleted: Boolean,
        context: Context,
        confirmDialog: DialogInterface,
        which: Int
    ) {
        // A positive playlistId removes the song from that playlist, and deletion can follow only
        // after a second confirmation. Any other id, e.g. 0 or -1, goes straight to deleteSong
        // once the first dialog is confirmed.
        if (playlistId > 0) {
            CurrentUser.removeFromPlaylist(playlistId, song)

            // Example: playlistId 5 with type 0 and status 0 removes the song from playlist 5 and
            // then asks again. With type 1 or status 1, only the removal happens.
            if (song.type == 0 && shouldBeDeleted) {
                AlertDialog
                    .Builder(context)
                    .setMessage(R.string.ask_delete_from_local)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok) { deleteDialog, deleteWhich -> deleteLocalSong(song, deleteDialog, deleteWhich) }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        } else {
            deleteSong(song)
        }
    }

    private fun deleteLocalSong(song: Song, confirmDialog: DialogInterface, which: Int) {
        deleteSong(song)
    }

    private fun playSong(song: Song, it: View) {
        dismiss()
        PlaybackService.playSong(song)
    }

    private fun queueSongNext(song: Song, it: View) {
        dismiss()
        // The single song is passed to playSongs, unlike playSong above.
        PlaybackService.playSongs(song)
    }

    private fun showAddToPlaylist(context: Context, song: Song, it: View) {
        dismiss()
        AddToPlaylistSheet(context, song).show()
    }

    private fun openSongInfo(context: Context, song: Song, it: View) {
        dismiss()
        MusicContainerActivity.start(context, SongInfoFragment().setSong(song), 1)
    }

    private fun confirmRemoveSong(context: Context, playlistId: Int, song: Song, shouldBeDeleted: Boolean, it: View) {
        dismiss()
        AlertDialog
            .Builder(context)
            .setMessage(R.string.ask_delete_confirm)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { confirmDialog, which ->
                removeOrDeleteSong(playlistId, song, shouldBeDeleted, context, confirmDialog, which)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    init {
        setContentView(R.layout.bottomsheet_song_more)
        findViewById<TextView>(ViewIds.titleText)!!.text = song.title
        // Falls back to the unknown string when the song has no artist.
        findViewById<TextView>(ViewIds.subtitleText)!!.text = song.artist ?: ResourceUtils.getString(R.string.unknown)

        findViewById<View>(ViewIds.badgeView)!!.visibility = View.GONE

        Glide.with(context)
            .load(CoverArtUtils.getCover(song))
            .apply(roundedCoverOptions(ResourceUtils.getDimensionPixelSize(R.dimen.icon_size_huge) / 4))
            .placeholder(R.drawable.ic_default_cover)
            .into(findViewById<ImageView>(ViewIds.coverImage)!!)

        // Status 0 wires the play, queue and add-to-playlist buttons and allows the second delete
        // prompt. Any other status hides those three buttons.
        val shouldBeDeleted = song.status == 0
        if (shouldBeDeleted) {
            findViewById<TextView>(ViewIds.playButton)!!.setOnClickListener { this.playSong(song, it) }
            findViewById<TextView>(ViewIds.queueButton)!!.setOnClickListener { this.queueSongNext(song, it) }
            findViewById<TextView>(ViewIds.addToPlaylistButton)!!.setOnClickListener { this.showAddToPlaylist(context, song, it) }
        } else {
            findViewById<View>(ViewIds.playButton)!!.visibility = View.GONE
            findViewById<View>(ViewIds.queueButton)!!.visibility = View.GONE
            findViewById<View>(ViewIds.addToPlaylistButton)!!.visibility = View.GONE
        }

        findViewById<TextView>(ViewIds.infoButton)!!.setOnClickListener { this.openSongInfo(context, song, it) }
        // The status check from above is passed along so removeOrDeleteSong can decide whether to
        // ask the second question.
        findViewById<TextView>(ViewIds.deleteButton)!!.setOnClickListener { this.confirmRemoveSong(context, playlistId, song, shouldBeDeleted, it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // A transparent window lets the rounded drawable on the Material sheet container show its
        // corners.
        findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.drawable.background_round_corner)
    }
}
