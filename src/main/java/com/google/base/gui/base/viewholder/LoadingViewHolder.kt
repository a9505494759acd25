/*
 * Holder that shows the viewholder_loading layout and has nothing to bind. TAG holds the view type
 * that ViewHolderFactory.getViewType returns for this class, computed once when the companion
 * loads.
 */
package com.google.base.gui.base.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelbelia.musicplayer.R
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.ViewHolderFactory

class LoadingViewHolder(context: Context, parent: ViewGroup) : BaseViewHolder<Any?>(context, parent) {

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View = inflater.inflate(R.layout.viewholder_loading, container, false)

    override fun onItemBound(item: Any?) {
    }

    companion object {
        @JvmField val TAG = ViewHolderFactory.getViewType(LoadingViewHolder::class.java)
    }
}
