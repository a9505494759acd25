package app.ui.base

/**
 * Hears a tap on a list row, with the row's data.
 */
fun interface ClickListener {
    fun onClick(item: Any?)
}
