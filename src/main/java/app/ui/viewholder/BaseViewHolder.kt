/*
 * Base for RecyclerView holders that wrap a subclass-built view in a FrameLayout and bind
 * ViewHolderItem data to it. The view comes from createView through inflate, first during
 * construction and again on the next bind after invalidate. bind copies source, extra and click
 * listener from the item, calls onItemUnbound with the old data, then stores the new data and
 * calls onItemBound.
 */
package app.ui.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.ClickListener
import app.ui.adapter.ViewHolderItem

abstract class BaseViewHolder<T : Any?>(val context: Context, private val parent: ViewGroup) :
    RecyclerView.ViewHolder(FrameLayout(context)) {

    private val container: ViewGroup = itemView as ViewGroup
    var item: T? = null
        private set
    var source: String? = null
        private set
    var extra: Any? = null
        private set
    private var needsInflate = true
    private var bound: Boolean = false
    var clickListener: ClickListener? = null
        private set

    init {
        itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        // createView is therefore first called from this base constructor, before any subclass
        // property initializers have run.
        inflate()
    }

    abstract fun createView(inflater: LayoutInflater, parent: ViewGroup): View
    abstract fun onItemBound(item: T?)

    open fun inflate() {
        if (needsInflate) {
            container.removeAllViews()
            container.addView(createView(LayoutInflater.from(context), parent))
            needsInflate = false
        }
    }

    open fun bind(items: List<ViewHolderItem>, position: Int) {
        inflate()
        val item: ViewHolderItem = items[position]
        bound = true
        this.source = item.source
        this.extra = item.extra
        this.clickListener = item.clickListener
        // Unbinding sees the previous item, which is null on the first bind.
        onItemUnbound(this.item)
        @Suppress("UNCHECKED_CAST")
        this.item = item.data as? T
        // The listener reads this.item when clicked, so it sends whatever data is bound at that
        // moment.
        itemView.setOnClickListener { clickListener?.onClick(this.item) }
        onItemBound(this.item)
    }

    open fun onItemUnbound(item: T?) {}

    open fun onRelease() {}

    open fun onRecycle() {}

    // Makes the next bind inflate the item view again
    open fun invalidate() {
        needsInflate = true
    }
}
