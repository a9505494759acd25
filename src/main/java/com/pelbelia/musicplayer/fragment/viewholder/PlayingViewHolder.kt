/*
 * One row of the playing queue, showing a song title with its number. A tap plays that song, and
 * the delete view removes it from the service. Each bind registers TitleColorListener with
 * PlaybackService, and invalidate unregisters it. Between those calls, every prepared-track event
 * recolours this row's title. The companion's create stores the row number as the item's extra.
 */
package com.pelbelia.musicplayer.fragment.viewholder

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.music.model.Song
import app.playback.PlaybackListenerAdapter
import app.playback.PlaybackService
import app.ui.adapter.ViewHolderItem
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.ViewHolderFactory
import com.pelbelia.musicplayer.R

class PlayingViewHolder(context: Context, parent: ViewGroup) : BaseViewHolder<Song>(context, parent) {

    private lateinit var title: TextView
    private lateinit var index: TextView
    private lateinit var delete: View
    /**
     * A single instance per holder, so that invalidate removes the same object onItemBound added.
     */
    private val colorListener = TitleColorListener()

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.viewholder_playing, container, false)
        title = view.findViewById(R.id.title)
        index = view.findViewById(R.id.index)
        delete = view.findViewById(R.id.delete)
        return view
    }

    override fun onItemBound(item: Song?) {
        // Registered at bind time and removed in invalidate, which ties callbacks to the time the
        // row is bound.
        PlaybackService.addListener(colorListener)

        title.text = item?.title
        // extra holds the number given to create. A null extra leaves the index empty.
        index.text = extra?.toString()

        itemView.setOnClickListener { view: View -> onPlayClick(item, view) }
        delete.setOnClickListener { view: View -> onDeleteClick(item, view) }
    }

    override fun invalidate() {
        super.invalidate()

        // Removal follows super.invalidate so that base cleanup runs first.
        PlaybackService.removeListener(colorListener)
    }

    private fun onPlayClick(item: Song?, view: View) {
        if (item != null) {
            // A null item makes the tap do nothing.
            PlaybackService.playSong(item)
        }
    }

    private fun onDeleteClick(item: Song?, view: View) {
        if (item != null) {
            // Removes the song from the service's list; a null item is ignored.
            PlaybackService.removeSong(item)
        }
    }

    // Highlights the title when this row's song is the prepared track
    private inner class TitleColorListener : PlaybackListenerAdapter() {
        override fun onTrackPrepared(track: Song?) {
            // Compared with item by equals. The colour only changes when a track is prepared, so
            // until then the title keeps its previous colour.
            title.setTextColor(if (track == item) Color.RED else Color.BLACK)
        }
    }

    companion object {

        val VIEW_TYPE = ViewHolderFactory.getViewType(PlayingViewHolder::class.java)

        /**
         * create(song, 3) shows "3" in the index view.
         */
        fun create(data: Song, number: Int): ViewHolderItem {
            return ViewHolderItem(VIEW_TYPE, data, extra = number)
        }
    }
}
