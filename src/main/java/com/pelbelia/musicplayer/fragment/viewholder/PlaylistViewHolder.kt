/*
 * Renders one playlist row: createView inflates the layout and caches its four child views, and
 * onItemBound fills them each time the row is bound or reused. The favourite playlist gets a fixed
 * title and heart icon, and any other playlist gets its own name and a rounded cover loaded by
 * Glide. When the item carries no ClickListener, the holder wires its own handlers to the
 * companion's openPlaylist and showPlaylistMenu.
 */
package com.pelbelia.musicplayer.fragment.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.activity.MusicContainerActivity
import com.pelbelia.musicplayer.data.Playlist
import app.glide.roundedCoverOptions
import app.ui.base.ClickListener
import app.ui.adapter.ViewHolderItem
import app.ui.main.PlaylistDetailFragment
import app.ui.sheet.PlaylistMoreSheet
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.ViewHolderFactory
import app.utils.ResourceUtils

class PlaylistViewHolder(
    context: Context,
    parent: ViewGroup
) : BaseViewHolder<Playlist>(context, parent) {

    /**
     * These are set in createView, and reading one before createView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var icon: ImageView
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var more: ImageView

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.viewholder_playlist, container, false)
        icon = view.findViewById(R.id.icon)
        title = view.findViewById(R.id.title)
        subtitle = view.findViewById(R.id.subtitle)
        more = view.findViewById(R.id.more)
        return view
    }

    override fun onItemBound(item: Playlist?) {
        val playlist = item

        // Type 2 marks the favourites playlist
        if (playlist?.type == Playlist.TYPE_FAVORITE) {
            title.text = ResourceUtils.getString(R.string.my_favorite)
            // A cover still loading for an earlier bind of this row must not replace the heart.
            Glide.with(context).clear(icon)
            icon.setImageResource(R.drawable.ic_love)
        } else {
            // A null item is not skipped: it lands here with a null title, and the subtitle below
            // falls back to a count of 0.
            title.text = playlist?.name
            // The corner radius is a quarter of icon_size_huge in whole pixels, so 66 px gives 16
            // after integer division.
            Glide.with(context)
                .load(playlist)
                .apply(roundedCoverOptions(ResourceUtils.getDimensionPixelSize(R.dimen.icon_size_huge) / 4))
                .placeholder(R.drawable.ic_default_cover)
                .into(icon)
        }

        subtitle.text = ResourceUtils.getFormattedString(R.string.song_count, playlist?.count ?: 0)
        // The button is hidden first so that a recycled row does not keep it from an earlier bind;
        // only the branch below shows it again.
        more.visibility = View.GONE

        // With a ClickListener on the item, this holder sets no handlers of its own and the more
        // button stays hidden.
        if (clickListener == null) {
            itemView.setOnClickListener { openPlaylist(playlist, this@PlaylistViewHolder, it) }
            more.visibility = View.VISIBLE
            more.setOnClickListener {
                showPlaylistMenu(playlist, this@PlaylistViewHolder, it)
            }
        }
    }

    companion object Factory {
        val viewType = ViewHolderFactory.getViewType(PlaylistViewHolder::class.java)

        fun create(data: Playlist, clickListener: ClickListener? = null): ViewHolderItem {
            return ViewHolderItem(viewType, data, clickListener = clickListener)
        }

        /**
         * This does nothing for a null playlist.
         */
        private fun openPlaylist(playlist: Playlist?, holder: PlaylistViewHolder, @Suppress("UNUSED_PARAMETER") itemView: View) {
            playlist?.let {
                MusicContainerActivity.start(holder.context, PlaylistDetailFragment().withPlaylist(it), 1)
            }
        }

        private fun showPlaylistMenu(playlist: Playlist?, holder: PlaylistViewHolder, @Suppress("UNUSED_PARAMETER") view: View) {
            playlist?.let {
                PlaylistMoreSheet(holder.context, it).show()
            }
        }
    }
}
