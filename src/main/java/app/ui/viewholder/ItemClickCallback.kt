/*
 * Receives the CommonData of a clicked item.
 */
package app.ui.viewholder

import com.google.base.gui.base.viewholder.CommonData

interface ItemClickCallback {
    fun onItemClick(data: CommonData)
}
