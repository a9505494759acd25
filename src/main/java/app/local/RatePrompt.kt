/*
 * Decides when to ask for a rating and handles the answer. LocalConfig.nextStarTime gates the
 * prompt. Four or five stars open the store page and one to three stars offer feedback; both set
 * it to Long.MAX_VALUE, so the prompt never returns. Zero postpones it by one day. dialogShowing
 * blocks a second dialog and is cleared when a rating arrives.
 */
package app.local

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.ui.dialog.RateDialog
import app.ui.dialog.RateListener
import app.utils.AppStoreUtils
import app.utils.ResourceUtils.getString as gGetString
import com.pelbelia.musicplayer.R
import feedback.core.ui.FeedbackApi
import java.util.concurrent.TimeUnit

object RatePrompt {
    private var dialogShowing = false

    fun showRateDialog(context: Context) {
        val rateListener = object : RateListener {
            override fun onRateSelected(star: Int) {
                setDialogShowing(false)
                if (star >= 4) {
                    LocalConfig.nextStarTime = Long.MAX_VALUE
                    AppStoreUtils.openStorePage(context.packageName)
                } else if (star > 0) {
                    // Example: two stars shows a success toast, then a non-cancelable dialog whose
                    // OK button opens the feedback screen.
                    LocalConfig.nextStarTime = Long.MAX_VALUE
                    Toast.makeText(context, R.string.operation_succeed, Toast.LENGTH_SHORT).show()
                    AlertDialog.Builder(context)
                        .setMessage(R.string.ask_feedback)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, { _, _ ->
                            FeedbackApi.openFeedback()
                        })
                        .setNegativeButton(android.R.string.cancel,null)
                        .show()
                } else LocalConfig.nextStarTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)
            }
        }
        dialogShowing = true
        RateDialog(context, gGetString(R.string.app_name), rateListener).show()
    }

    fun shouldPromptRate(context: Context): Boolean {
        // Needs at least three app starts, no open dialog and the current time past nextStarTime.
        // When all hold, the dialog is shown here as a side effect.
        if (!dialogShowing && System.currentTimeMillis() > LocalConfig.nextStarTime &&
                LocalConfig.appStartCount >= 3) {
            showRateDialog(context)
            return true
        }
        return false
    }

    fun setDialogShowing(showing: Boolean) {
        dialogShowing = showing
    }
}
