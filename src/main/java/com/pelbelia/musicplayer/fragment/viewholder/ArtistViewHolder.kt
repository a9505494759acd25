/*
 * One row of an artist list. createView inflates the row and keeps its child views. onItemBound
 * shows the artist name, a formatted song count and a circular image, then wires the handlers. A
 * tap on the row opens the artist's songs in MusicContainerActivity, and the more icon opens an
 * ArtistMoreSheet. The companion's create tags an Artist with this class's view type from
 * ViewHolderFactory.
 */
package com.pelbelia.musicplayer.fragment.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.music.model.Artist
import app.ui.adapter.ViewHolderItem
import app.ui.main.ArtistSongsFragment
import app.ui.sheet.ArtistMoreSheet
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.ViewHolderFactory
import app.utils.ResourceUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.activity.MusicContainerActivity

class ArtistViewHolder(context: Context, parent: ViewGroup) : BaseViewHolder<Artist>(context, parent) {

    /**
     * Assigned in createView, which must run before onItemBound reads them.
     */
    private lateinit var icon: ImageView
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var more: ImageView

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.viewholder_artist, container, false)
        icon = view.findViewById(R.id.icon)
        title = view.findViewById(R.id.title)
        subtitle = view.findViewById(R.id.subtitle)
        more = view.findViewById(R.id.more)
        return view
    }

    override fun onItemBound(item: Artist?) {
        // A null item leaves the row's views and listeners untouched.
        item ?: return

        title.text = item.artist
        // The song count goes through the song_count string resource as its format argument, not
        // by concatenation.
        subtitle.text = ResourceUtils.getFormattedString(R.string.song_count, item.songs.size)

        // CenterCrop first fills a square, then CircleCrop clips it to a circle. The placeholder
        // is the circular variant so that its shape matches.
        Glide.with(context)
                .load(item)
                .apply(RequestOptions().transform(CenterCrop(), CircleCrop()))
                .placeholder(R.drawable.ic_default_cover_circle)
                .into(icon)

        // Rebound on each bind so that the lambdas refer to the current artist rather than one
        // from an earlier use of this row.
        itemView.setOnClickListener { view: View -> openArtist(item, view) }
        more.setOnClickListener { view: View -> showArtistMenu(item, view) }
    }

    private fun openArtist(item: Artist, view: View) {
        MusicContainerActivity.start(context, ArtistSongsFragment().withArtist(item), 1)
    }

    private fun showArtistMenu(item: Artist, view: View) {
        ArtistMoreSheet(context, item)
                .show()
    }

    companion object {

        val VIEW_TYPE = ViewHolderFactory.getViewType(ArtistViewHolder::class.java)

        fun create(data: Artist): ViewHolderItem {
            return ViewHolderItem(VIEW_TYPE, data)
        }
    }
}
