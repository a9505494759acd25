/*
 * One row of an album list. createView inflates the row and caches its child views in lateinit
 * fields. onItemBound then fills them from an Album and attaches the click handlers. A tap on the
 * row opens the album's songs in MusicContainerActivity, and a tap on the more icon opens an
 * AlbumMoreSheet. The companion's create wraps an Album in a ViewHolderItem tagged with the view
 * type ViewHolderFactory assigned to this class.
 */
package com.pelbelia.musicplayer.fragment.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.glide.roundedCoverOptions
import app.music.model.Album
import app.ui.adapter.ViewHolderItem
import app.ui.main.AlbumSongsFragment
import app.ui.sheet.AlbumMoreSheet
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.ViewHolderFactory
import app.utils.ResourceUtils
import com.bumptech.glide.Glide
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.activity.MusicContainerActivity

class AlbumViewHolder(context: Context, parent: ViewGroup) : BaseViewHolder<Album>(context, parent) {

    /**
     * These are set only in createView; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var icon: ImageView
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var more: ImageView

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.viewholder_album, container, false)
        icon = view.findViewById(R.id.icon)
        title = view.findViewById(R.id.title)
        subtitle = view.findViewById(R.id.subtitle)
        more = view.findViewById(R.id.more)
        return view
    }

    override fun onItemBound(item: Album?) {
        // A null item returns before any view or listener is touched.
        item ?: return

        title.text = item.album
        // Song count then artist, separated by a space: 12 songs by Foo gives "12 Foo".
        subtitle.text = "${item.songs.size} ${item.artist}"

        // The Album object itself is the Glide model, not a URL or file.
        Glide.with(context)
                .load(item)
                .apply(roundedCoverOptions(ResourceUtils.getDimensionPixelSize(R.dimen.icon_size_huge) / 4))
                .placeholder(R.drawable.ic_default_cover)
                .into(icon)

        // The handlers are reassigned on every bind so that they capture the item currently shown
        // by this recycled row.
        itemView.setOnClickListener { view: View -> openAlbum(item, view) }
        more.setOnClickListener { view: View -> showAlbumMenu(item, view) }
    }

    private fun openAlbum(album: Album, view: View) {
        MusicContainerActivity.start(context, AlbumSongsFragment().withAlbum(album), 1)
    }

    private fun showAlbumMenu(album: Album, view: View) {
        AlbumMoreSheet(context, album)
                .show()
    }

    companion object {

        /**
         * Computed once per class, and every item built by create carries this type.
         */
        val VIEW_TYPE = ViewHolderFactory.getViewType(AlbumViewHolder::class.java)

        fun create(data: Album): ViewHolderItem {
            return ViewHolderItem(VIEW_TYPE, data)
        }
    }
}
