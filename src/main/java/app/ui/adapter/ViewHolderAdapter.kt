package app.ui.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.ViewHolderFactory

/**
 * Shows rows of several types, each by the view holder its viewType names.
 */
class ViewHolderAdapter(private val context: Context, items: List<ViewHolderItem>?) :
    RecyclerView.Adapter<BaseViewHolder<*>>() {
    val items: MutableList<ViewHolderItem> = ArrayList(items.orEmpty())

    /**
     * Page 0 replaces the rows; a later page adds its rows after them.
     */
    fun setItems(rows: List<*>, page: Int) {
        if (page == 0) items.clear()
        items.addAll(rows.filterIsInstance<ViewHolderItem>())
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolderFactory.create(context, parent, viewType)

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) = holder.bind(items, position)

    override fun onViewRecycled(holder: BaseViewHolder<*>) = holder.onRecycle()
}
