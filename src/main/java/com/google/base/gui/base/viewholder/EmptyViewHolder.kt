/*
 * Holder that renders a bare View with no content and does nothing on bind, accepting any item
 * including null.
 */
package com.google.base.gui.base.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.viewholder.BaseViewHolder

class EmptyViewHolder(context: Context, parent: ViewGroup) : BaseViewHolder<Any?>(context, parent) {

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View = View(context)

    override fun onItemBound(item: Any?) {
    }
}
