/*
 * Renders one song row and follows playback: onItemBound fills in the text, play count and cover,
 * fades unplayable songs and wires clicks to the companion's handlers. Each bind registers
 * currentSongListener with PlaybackService, and invalidate unregisters it. While the row is bound,
 * it recolours its title whenever a track is prepared.
 */
package com.pelbelia.musicplayer.fragment.viewholder

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.pelbelia.musicplayer.R
import app.glide.CoverArtUtils
import app.glide.getSongsFromAdapter
import app.glide.roundedCoverOptions
import app.music.model.Song
import app.playback.PlaybackListenerAdapter
import app.playback.PlaybackService
import app.ui.adapter.ViewHolderAdapter
import app.ui.adapter.ViewHolderItem
import app.ui.sheet.SongMoreSheet
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.ViewHolderFactory
import app.utils.ResourceUtils

class SongViewHolder(
    context: Context,
    parent: ViewGroup
) : BaseViewHolder<Song>(context, parent) {

    private lateinit var icon: ImageView
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var more: ImageView
    private lateinit var count: TextView
    private lateinit var countIcon: ImageView

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.viewholder_song, container, false)
        icon = view.findViewById(R.id.icon)
        title = view.findViewById(R.id.title)
        subtitle = view.findViewById(R.id.subtitle)
        more = view.findViewById(R.id.more)
        count = view.findViewById(R.id.count)
        countIcon = view.findViewById(R.id.count_icon)
        return view
    }

    override fun invalidate() {
        super.invalidate()
        // This runs after super, so the listener added in onItemBound stops getting track events
        // once the row is no longer in use.
        PlaybackService.removeListener(currentSongListener)
    }

    override fun onItemBound(item: Song?) {
        // A null item returns before the listener is added, so that bind registers nothing.
        val song = item ?: return

        PlaybackService.addListener(currentSongListener)

        title.text = song.title
        subtitle.text = song.artist ?: ResourceUtils.getString(R.string.unknown)
        count.text = song.playCount.toString()

        // The count and its icon appear only when the item was created with source
        // "source_recent_count"; any other source, null included, hides them.
        if (source == "source_recent_count") {
            count.visibility = View.VISIBLE
            countIcon.visibility = View.VISIBLE
        } else {
            count.visibility = View.GONE
            countIcon.visibility = View.GONE
        }

        Glide.with(context)
            .load(CoverArtUtils.getCover(song))
            .apply(roundedCoverOptions(ResourceUtils.getDimensionPixelSize(R.dimen.icon_size_huge) / 4))
            .placeholder(R.drawable.ic_default_cover)
            .into(icon)

        // Only songs with status 0 are playable; others are shown faded
        val enable = song.status == 0
        title.alpha = if (enable) 1f else .3f
        subtitle.alpha = if (enable) 1f else .3f
        icon.alpha = if (enable) 1f else .3f

        itemView.setOnClickListener { v -> onItemClick(enable, this@SongViewHolder, song, v) }
        more.setOnClickListener {
            onMoreClick(this@SongViewHolder, song, it)
        }
    }

    private fun getCurrentSong(): Song? = item

    private fun getTitleView(): TextView {
        return title
    }

    private val currentSongListener = CurrentSongListener()

    // 当前播放歌曲监听器
    private inner class CurrentSongListener : PlaybackListenerAdapter() {
        override fun onTrackPrepared(song: Song?) {
            // Every registered row recolours on each prepared track: red when the song equals its
            // bound item by ==, black otherwise. A fresh bind sets no colour, so a reused row
            // keeps its old colour until the next track is prepared.
            getTitleView().setTextColor(if (song == getCurrentSong()) Color.RED else Color.BLACK)
        }
    }

    companion object Factory {
        val viewType = ViewHolderFactory.getViewType(SongViewHolder::class.java)

        /**
         * The source chosen here controls the play-count display, and extra is later passed to
         * SongMoreSheet.
         */
        fun create(data: Song, extra: Int = 0, source: String? = null): ViewHolderItem {
            return ViewHolderItem(viewType, data, source, extra)
        }

        private fun onItemClick(enable: Boolean, holder: SongViewHolder, song: Song, @Suppress("UNUSED_PARAMETER") v: View) {
            if (enable) {
                // Only a ViewHolderAdapter can supply the surrounding songs, so the tapped song
                // starts a queue of the whole list there; with any other adapter it plays alone.
                val adapter = holder.bindingAdapter
                if (adapter is ViewHolderAdapter) {
                    val songs = getSongsFromAdapter(adapter)
                    PlaybackService.playQueue(songs, song)
                } else {
                    PlaybackService.playSong(song)
                }
            }
        }

        private fun onMoreClick(holder: SongViewHolder, song: Song, @Suppress("UNUSED_PARAMETER") v: View) {
            // A missing or non-Int extra falls back to 0.
            val extra = holder.extra as? Int ?: 0
            SongMoreSheet(holder.context, song, extra).show()
        }
    }
}
