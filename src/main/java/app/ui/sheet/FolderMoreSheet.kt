/*
 * Shows a bottom sheet of actions for one folder, named from its path. Init sets the header and
 * wires the handlers, and onCreate restyles the window. Play, add-to-playlist and delete work on
 * every song of the folder after dismissing the sheet. The toggle button hides or shows the folder
 * by adding its path to, or removing it from, the blocked directory set in LocalConfig and then
 * writing the set back.
 */
package app.ui.sheet

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelbelia.musicplayer.R
import app.music.model.Folder
import app.music.model.Song
import app.local.LocalConfig
import app.playback.PlaybackService
import app.glide.deleteSong
import app.utils.ResourceUtils
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ViewIds
import java.io.File

/**
 * The subtitle is built by joining strings in code, not from one formatted resource, which is why
 * this lint check is suppressed.
 */
@SuppressLint("SetTextI18n")
class FolderMoreSheet(context: Context, folder: Folder) : BottomSheetDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.setBackgroundDrawableResource(android.R.color.transparent)

        findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.drawable.background_round_corner)
    }

    init {
        setContentView(R.layout.bottomsheet_folder_more)
        // The title is the last path segment, so for /sdcard/Music/Rock with 8 songs the title is
        // "Rock" and the subtitle is the formatted count followed by "/sdcard/Music".
        findViewById<TextView>(ViewIds.title).text = File(folder.path).name
        findViewById<TextView>(ViewIds.subtitle).text = """${ResourceUtils.getFormattedString(R.string.song_count, folder.songs.size)} ${
        File(
            folder.path
        ).parent
        }"""

        findViewById<ImageView>(ViewIds.extraIcon).visibility = View.GONE

        findViewById<TextView>(ViewIds.playButton).setOnClickListener {
            dismiss()
            PlaybackService.playSongs(*folder.songs.toTypedArray())
            PlaybackService.skip(true)
        }

        findViewById<TextView>(ViewIds.addToPlaylist).setOnClickListener {
            dismiss()
            AddToPlaylistSheet(context, *folder.songs.toTypedArray()).show()
        }

        // The label matches the current state, so a visible folder offers hide and a hidden one
        // offers show.
        findViewById<TextView>(ViewIds.toggleHidden).text = ResourceUtils.getString(if (folder.isVisible) R.string.hide else R.string.show)
        findViewById<TextView>(ViewIds.toggleHidden).setOnClickListener {
            dismiss()

            // The set is read, changed and then assigned back to LocalConfig.blockedDirs, so the
            // change goes through the property setter.
            val blockedDirs = LocalConfig.blockedDirs
            // A visible folder gets its path added, which hides it. A hidden folder has its path
            // removed, which shows it again.
            if (folder.isVisible) blockedDirs.add(folder.path) else blockedDirs.remove(folder.path)
            LocalConfig.blockedDirs = blockedDirs
        }

        findViewById<TextView>(ViewIds.delete).setOnClickListener {
            dismiss()
            // The confirmation cannot be cancelled by touching outside it, and only OK deletes the
            // folder's songs.
            AlertDialog.Builder(context)
                .setMessage(R.string.ask_delete_from_local)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    folder.songs.forEach(::deleteSong)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }
}
