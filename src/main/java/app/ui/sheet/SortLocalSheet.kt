/*
 * Lets the user pick one of three local sort orders, stored in LocalConfig.localSort as 0, 1 or 2.
 * The current order is marked in red, and a choice closes the sheet.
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

class SortLocalSheet(context: Context) : BottomSheetDialog(context) {

    init {
        setContentView(R.layout.bottomsheet_sort_local)
        findViewById<TextView>(ViewIds.sortFirstButton)!!.setOnClickListener(this::chooseFirstSort)
        findViewById<TextView>(ViewIds.sortSecondButton)!!.setOnClickListener(this::chooseSecondSort)
        findViewById<TextView>(ViewIds.sortThirdButton)!!.setOnClickListener(this::chooseThirdSort)

        // The colour is set only here, so it reflects the value when the sheet was built. A value
        // outside 0 to 2 leaves no button marked.
        when (LocalConfig.localSort) {
            0 -> findViewById<TextView>(ViewIds.sortFirstButton)!!.setTextColor(Color.RED)
            1 -> findViewById<TextView>(ViewIds.sortSecondButton)!!.setTextColor(Color.RED)
            2 -> findViewById<TextView>(ViewIds.sortThirdButton)!!.setTextColor(Color.RED)
        }

    }

    private fun chooseFirstSort(view: View) {
        // Only stores the choice and closes the sheet; nothing here reorders a list, so any
        // re-sort depends on readers of LocalConfig.
        LocalConfig.localSort = 0
        dismiss()
    }

    private fun chooseSecondSort(view: View) {
        LocalConfig.localSort = 1
        dismiss()
    }

    private fun chooseThirdSort(view: View) {
        LocalConfig.localSort = 2
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Paired with the transparent window so the rounded background's corners show.
        findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.drawable.background_round_corner)
    }

}
