/*
 * Shows a non-cancelable rating dialog with a title, a star picker and a close icon, and reports
 * the outcome to an optional RateListener. Picking stars hides the hint and shows an action button
 * whose text depends on whether all five stars were chosen. Pressing that button or the close icon
 * dismisses the dialog and reports a rating, with 0 for closing.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.res.IdRes
import app.res.LayoutRes
import app.res.StringRes
import com.google.base.gui.widget.RateStarsView

class RateDialog(context: Context, private val titleStr: String, private val listener: RateListener?) :
    Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.getWindow()?.setBackgroundDrawableResource(android.R.color.transparent)
        this.getWindow()
            ?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // Back presses and outside touches do not close it, so the listener hears from the close
        // icon or the action button.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(LayoutRes.dialogRate)
        (findViewById(IdRes.rateTitle) as TextView).setText(titleStr)
        (findViewById(IdRes.rateStars) as RateStarsView).setOnRateSelectedListener { this.onStarsSelected(it) }
        (findViewById(IdRes.rateClose) as ImageView).setOnClickListener { this.onCloseClick(it) }
    }

    private fun onStarsSelected(starsCount: Int) {
        (findViewById(IdRes.rateHint) as TextView).visibility = View.GONE
        (findViewById(IdRes.rateAction) as TextView).visibility = View.VISIBLE
        // Example: 4 stars shows the negative text and 5 shows the positive one; picking again
        // replaces the click listener, so the latest count is the one sent.
        if (starsCount < 5) {
            (findViewById(IdRes.rateAction) as TextView).setText(StringRes.rateActionNegative)
            (findViewById(IdRes.rateAction) as TextView).setOnClickListener { onNegativeClick(starsCount, it) }
        } else {
            (findViewById(IdRes.rateAction) as TextView).setText(StringRes.rateActionPositive)
            (findViewById(IdRes.rateAction) as TextView).setOnClickListener { onPositiveClick(starsCount, it) }
        }
    }


    private fun onPositiveClick(starsCount: Int, view: View) {
        this.dismiss()
        listener?.onRateSelected(starsCount)
    }

    private fun onNegativeClick(starsCount: Int, view: View) {
        this.dismiss()
        listener?.onRateSelected(starsCount)
    }


    private fun onCloseClick(view: View) {
        this.dismiss()
        // 0 stands for closing without choosing a rating.
        listener?.onRateSelected(0)
    }

}
