/*
 * Supplies the tab count plus each tab's title and icon by position, as FragmentTabAdapter does
 * from its FragmentItem list.
 */
package app.ui.tabs

import android.graphics.drawable.Drawable

interface TabInfoProvider {
	fun getPageTitle(position: Int): String?
	fun getItemCount(): Int
	fun getPageIcon(position: Int): Drawable?
}
