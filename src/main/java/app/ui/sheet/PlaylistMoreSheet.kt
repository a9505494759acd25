/*
 * Offers actions for one playlist in a bottom sheet whose header shows its name, song count and
 * rounded cover, with the badge hidden. Each button dismisses the sheet first. Play loads the
 * playlist's songs from the database and starts them. Rename opens a name dialog that writes the
 * chosen name back. Delete asks for confirmation before removing the playlist and its song links.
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
import com.pelbelia.musicplayer.data.MusicDatabase
import com.pelbelia.musicplayer.data.Playlist
import app.glide.roundedCoverOptions
import app.playback.PlaybackService
import app.ui.dialog2.CreatePlaylistDialog
import app.ui.dialog2.NameCallback
import app.utils.ResourceUtils
import app.ViewIds

class PlaylistMoreSheet(context: Context, playlist: Playlist) : BottomSheetDialog(context) {

    private fun playPlaylist(playlist: Playlist, it: View) {
        dismiss()
        // Songs come from the song-playlist map for this id, and skip(true) is called right after
        // they are handed to the service.
        PlaybackService.playSongs(*MusicDatabase.songPlaylistMapDao.getSongsInPlaylist(playlist.id).toTypedArray())
        PlaybackService.skip(true)
    }

    private fun renamePlaylist(context: Context, playlist: Playlist, it: View) {
        dismiss()
        // The dialog starts with the current name; nothing is written unless the callback fires.
        CreatePlaylistDialog(context, playlist.name, object : NameCallback {
            override fun onNameChosen(name: String) {
                // The Playlist object given to the sheet is changed in place before the update, so
                // anything holding it also sees the new name.
                playlist.name = name
                MusicDatabase.playlistDao.update(playlist)
            }
        }).show()
    }

    private fun deletePlaylist(playlist: Playlist, confirmDialog: DialogInterface, which: Int) {
        // The song links for the id are deleted before the playlist row, so the links go before
        // the playlist they point to.
        MusicDatabase.songPlaylistMapDao.deleteMapsByPlaylist(playlist.id)
        MusicDatabase.playlistDao.delete(playlist)
    }

    private fun confirmDeletePlaylist(context: Context, playlist: Playlist, it: View) {
        dismiss()
        AlertDialog
            .Builder(context)
            .setMessage(R.string.ask_delete_confirm)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { confirmDialog, which -> deletePlaylist(playlist, confirmDialog, which) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    init {
        setContentView(R.layout.bottomsheet_playlist_more)
        findViewById<TextView>(ViewIds.titleText)!!.text = playlist.name
        // Fills the song_count string with the count stored on the playlist.
        findViewById<TextView>(ViewIds.subtitleText)!!.text = ResourceUtils.getFormattedString(R.string.song_count, playlist.count)

        Glide.with(context)
            .load(playlist)
            .apply(roundedCoverOptions(ResourceUtils.getDimensionPixelSize(R.dimen.icon_size_huge) / 4))
            .placeholder(R.drawable.ic_default_cover)
            .into(findViewById<ImageView>(ViewIds.coverImage)!!)

        findViewById<View>(ViewIds.badgeView)!!.visibility = View.GONE

        findViewById<TextView>(ViewIds.playButton)!!.setOnClickListener { this.playPlaylist(playlist, it) }
        findViewById<TextView>(ViewIds.renameButton)!!.setOnClickListener { this.renamePlaylist(context, playlist, it) }
        findViewById<TextView>(ViewIds.deleteButton)!!.setOnClickListener { this.confirmDeletePlaylist(context, playlist, it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.setBackgroundDrawableResource(android.R.color.transparent)
        findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.drawable.background_round_corner)
    }
}
