/*
 * Shows the current playback queue in a bottom sheet and keeps it in step with PlaybackService
 * through a listener that is registered when the sheet attaches to its window and removed when it
 * detaches. Queue updates replace the stored song list, rebuild the numbered rows and refresh the
 * count label. Track changes scroll the list, and mode changes swap the mode icon. The header
 * buttons cycle the play mode, pass the stored queue to AddToPlaylistSheet, or confirm before
 * clearing the queue; the last two dismiss this sheet first.
 */
package app.ui.sheet

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.fragment.viewholder.PlayingViewHolder
import app.music.model.Song
import app.playback.PlaybackListenerAdapter
import app.playback.PlaybackService
import app.glide.nextPlaybackMode
import app.glide.playbackModeIcon
import app.ui.adapter.ViewHolderAdapter
import app.ViewIds

class PlayingQueueSheet(context: Context) : BottomSheetDialog(context) {

    private val adapter = ViewHolderAdapter(context, null)
    /**
     * Callbacks from PlaybackService; each looks its view up again, so they rely on the content
     * view set in init.
     */
    private val listener = object : PlaybackListenerAdapter() {
        @SuppressLint("SetTextI18n")
        override fun onTracksAdded(list: List<Song>) {
            // Kept so that later scroll lookups and the add-to-playlist action use the same list
            // the rows were built from.
            queue = list
            // Row numbers start at 1, so the song at index 2 is shown as number 3.
            adapter.setItems(list.mapIndexed { index, item -> PlayingViewHolder.create(item, index + 1) }, 0)
            findViewById<TextView>(ViewIds.queueCount)!!.text = "(${list.size})"
        }

        override fun onTrackPrepared(song: Song?) {
            // indexOf gives -1 when the song is null or not in the stored queue, and maxOf turns
            // that into 0, so the list scrolls to the top.
            findViewById<RecyclerView>(ViewIds.queueList)!!
                .scrollToPosition(maxOf(queue.indexOf(song), 0))
        }

        override fun onPlayModeChanged(newMode: Int) {
            findViewById<ImageView>(ViewIds.playModeButton)!!.setImageResource(playbackModeIcon(newMode))
        }
    }

    /**
     * Empty until the first onTracksAdded call, so the add-to-playlist action then passes no
     * songs.
     */
    private var queue: List<Song> = listOf()

    init {
        setContentView(R.layout.bottomsheet_playing_queue)
        findViewById<ImageView>(ViewIds.playModeButton)!!.setOnClickListener(this::cyclePlayMode)
        findViewById<ImageView>(ViewIds.addToPlaylistButton)!!.setOnClickListener { this.showAddToPlaylist(context, it) }
        findViewById<ImageView>(ViewIds.clearQueueButton)!!.setOnClickListener { this.confirmClearQueue(context, it) }

        findViewById<RecyclerView>(ViewIds.queueList)!!.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(ViewIds.queueList)!!.adapter = adapter
    }

    private fun clearPlayingQueue(dialog: DialogInterface, which: Int) {
        PlaybackService.clearQueue()
    }

    private fun cyclePlayMode(view: View) {
        // Only the service's mode changes here; the button icon changes when the listener's
        // onPlayModeChanged runs.
        PlaybackService.playMode = nextPlaybackMode(PlaybackService.playMode)
    }

    private fun showAddToPlaylist(context: Context, view: View) {
        dismiss()
        AddToPlaylistSheet(context, *queue.toTypedArray()).show()
    }

    private fun confirmClearQueue(context: Context, view: View) {
        dismiss()
        AlertDialog
            .Builder(context)
            .setMessage(R.string.ask_delete_confirm)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, this::clearPlayingQueue)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        PlaybackService.addListener(listener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A transparent window lets the rounded-corner drawable on the Material sheet container
        // show its corners; the safe call skips the container if it is not found.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.drawable.background_round_corner)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        PlaybackService.removeListener(listener)
    }
}
