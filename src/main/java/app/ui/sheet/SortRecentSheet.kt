/*
 * Lets the user switch LocalConfig.recentSort between 0 and 3 using two buttons. The current value
 * is marked in red, and a choice closes the sheet.
 */
package app.ui.sheet

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelbelia.musicplayer.R
import app.local.LocalConfig
import app.ViewIds

class SortRecentSheet(context: Context) : BottomSheetDialog(context) {

    init {
        setContentView(R.layout.bottomsheet_sort_recent)
        findViewById<TextView>(ViewIds.sortDefaultButton)!!.setOnClickListener(this::chooseDefaultSort)
        findViewById<TextView>(ViewIds.sortRecentButton)!!.setOnClickListener(this::chooseRecentSort)

        // Only 0 and 3 are matched; any other stored value, such as 1, leaves both buttons in
        // their normal colour.
        when (LocalConfig.recentSort) {
            0 -> findViewById<TextView>(ViewIds.sortDefaultButton)!!.setTextColor(Color.RED)
            3 -> findViewById<TextView>(ViewIds.sortRecentButton)!!.setTextColor(Color.RED)
        }
    }

    private fun chooseDefaultSort(view: View) {
        LocalConfig.recentSort = 0
        dismiss()
    }

    private fun chooseRecentSort(view: View) {
        // Stores 3, the same value the highlight check above looks for.
        LocalConfig.recentSort = 3
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.setBackgroundDrawableResource(android.R.color.transparent)
        findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.drawable.background_round_corner)
    }

}
