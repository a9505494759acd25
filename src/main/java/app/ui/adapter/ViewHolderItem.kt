package app.ui.adapter

import app.ui.base.ClickListener

/**
 * One row of a list: the view holder type that shows it, its data, where it comes from (source),
 * an extra value for the holder and the listener of a tap on it.
 */
class ViewHolderItem(
    val viewType: Int,
    val data: Any?,
    val source: String? = null,
    val extra: Any? = null,
    val clickListener: ClickListener? = null
)
