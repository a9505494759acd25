/*
 * A data-less row that, when tapped, opens CreatePlaylistDialog. The entered name goes to
 * CurrentUser.createPlaylist, and its result is passed to the ClickListener supplied through
 * create. The row's item is always null, so binding only wires the tap.
 */
package com.pelbelia.musicplayer.fragment.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.glide.CurrentUser
import app.ui.base.ClickListener
import app.ui.adapter.ViewHolderItem
import app.ui.dialog2.CreatePlaylistDialog
import app.ui.dialog2.NameCallback
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.ViewHolderFactory
import com.pelbelia.musicplayer.R

/**
 * Typed as Any because this row carries no data; create always passes null.
 */
class CreatePlaylistViewHolder(context: Context, parent: ViewGroup) : BaseViewHolder<Any>(context, parent) {

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.viewholder_create_playlist, container, false)
    }

    override fun onItemBound(item: Any?) {
        // The bound item is ignored; only the tap handler is set.
        itemView.setOnClickListener { view: View -> onCreatePlaylistClick(view) }
    }

    private fun onCreatePlaylistClick(view: View) {
        CreatePlaylistDialog(
                context,
                null,
                NameCallback { name: String ->
                    clickListener?.onClick(CurrentUser.createPlaylist(name))
                }
        ).show()
    }

    companion object {

        val VIEW_TYPE = ViewHolderFactory.getViewType(CreatePlaylistViewHolder::class.java)

        /**
         * The listener travels inside the ViewHolderItem so that the holder can reach it as
         * clickListener after binding.
         */
        fun create(clickListener: ClickListener): ViewHolderItem {
            return ViewHolderItem(
                    VIEW_TYPE,
                    null,
                    clickListener = clickListener
            )
        }
    }
}
