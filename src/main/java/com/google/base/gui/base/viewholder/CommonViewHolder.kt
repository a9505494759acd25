/*
 * Binds a CommonData to a row with a title, subtitle and Glide-loaded icon. createView inflates
 * the layout and caches the three views in lateinit fields, so onItemBound must run after it. A
 * click goes to the holder's extra when that is an ItemClickCallback, passing the bound item.
 */
package com.google.base.gui.base.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.pelbelia.musicplayer.R
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.ItemClickCallback
import app.ui.viewholder.ViewHolderFactory
import com.bumptech.glide.Glide

class CommonViewHolder(context: Context, parent: ViewGroup) : BaseViewHolder<CommonData>(context, parent) {

    lateinit var title: TextView
    lateinit var subtitle: TextView
    lateinit var icon: ImageView

    @SuppressLint("SetTextI18n")
    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.viewholder_common, container, false)
        title = view.findViewById(R.id.title)
        subtitle = view.findViewById(R.id.subtitle)
        icon = view.findViewById(R.id.icon)
        // A click before any item is bound does nothing.
        view.setOnClickListener {
            (extra as? ItemClickCallback)?.onItemClick(item ?: return@setOnClickListener)
        }
        return view
    }

    override fun onItemBound(data: CommonData?) {
        // With null data the title reads as the source followed by "-null".
        title.text = "$source-${data?.title}"
        subtitle.text = data?.subTitle
        Glide.with(context).load(data?.url).placeholder(R.drawable.placeholder).into(icon)
    }

    companion object {

        @JvmField val TAG = ViewHolderFactory.getViewType(CommonViewHolder::class.java)
    }
}
