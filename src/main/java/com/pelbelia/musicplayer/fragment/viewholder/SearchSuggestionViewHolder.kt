/*
 * Shows one search suggestion string as a single-text row: createView caches the title view and
 * onItemBound copies the string into it. The holder sets no click handler of its own, and the
 * companion's create puts a required ClickListener on the ViewHolderItem.
 */
package com.pelbelia.musicplayer.fragment.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelbelia.musicplayer.R
import app.ui.base.ClickListener
import app.ui.adapter.ViewHolderItem
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.ViewHolderFactory

class SearchSuggestionViewHolder(
    context: Context,
    parent: ViewGroup
) : BaseViewHolder<String>(context, parent) {

    private lateinit var title: TextView

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.viewholder_search_suggestion, container, false)
        title = view.findViewById(R.id.title)
        return view
    }

    override fun onItemBound(item: String?) {
        // A null item is skipped, so the row keeps the text from its previous bind.
        val text = item ?: return
        title.text = text
    }

    companion object Factory {
        val viewType = ViewHolderFactory.getViewType(SearchSuggestionViewHolder::class.java)

        fun create(data: String, clickListener: ClickListener): ViewHolderItem {
            return ViewHolderItem(viewType, data, clickListener = clickListener)
        }
    }
}
