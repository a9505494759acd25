/*
 * Shows one past search query as a row with a delete button. createView caches the two views, and
 * onItemBound sets the text and points the button at removeFromHistory, which edits the search
 * history held in LocalConfig.
 */
package com.pelbelia.musicplayer.fragment.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.pelbelia.musicplayer.R
import app.local.LocalConfig
import app.ui.base.ClickListener
import app.ui.adapter.ViewHolderItem
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.ViewHolderFactory

class SearchHistoryViewHolder(
    context: Context,
    parent: ViewGroup
) : BaseViewHolder<String>(context, parent) {

    private lateinit var title: TextView
    private lateinit var delete: ImageView

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.viewholder_search_history, container, false)
        title = view.findViewById(R.id.title)
        delete = view.findViewById(R.id.delete)
        return view
    }

    override fun onItemBound(item: String?) {
        // A null item returns early, so the row keeps the text and delete handler from its
        // previous bind.
        val text = item ?: return

        title.text = text
        delete.setOnClickListener { view -> removeFromHistory(text, view) }
    }

    companion object Factory {
        val viewType = ViewHolderFactory.getViewType(SearchHistoryViewHolder::class.java)

        /**
         * Unlike the playlist factory, this one requires a ClickListener.
         */
        fun create(data: String, clickListener: ClickListener): ViewHolderItem {
            return ViewHolderItem(viewType, data, clickListener = clickListener)
        }

        private fun removeFromHistory(text: String, @Suppress("UNUSED_PARAMETER") view: View) {
            // The edited list is assigned back to LocalConfig.searchHistory, so the removal also
            // goes through that property's setter.
            val history = LocalConfig.searchHistory
            history.remove(text)
            LocalConfig.searchHistory = history
        }
    }
}
