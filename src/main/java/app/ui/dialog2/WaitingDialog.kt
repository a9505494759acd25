/*
 * Shows a waiting dialog while an Observable runs; it subscribes in onCreate and delivers results
 * on the main thread. Each outcome first dismisses the dialog and then passes the item or the
 * error to the optional consumers. A user cancel disposes the subscription and reports a
 * CancelException through onError.
 */
package app.ui.dialog2

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.ViewIds
import com.pelbelia.musicplayer.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class WaitingDialog<T>(context: Context, private val observable: Observable<T>, private val onSuccess: Consumer<in T>?, private val onError: Consumer<in Throwable>?) : Dialog(context) {

    /**
     * Assigned in onCreate, so onCancelTap must not run before the dialog is created.
     */
    private lateinit var disposable: Disposable

    private fun onResult(result: T) {
        dismiss()
        onSuccess?.accept(result)
    }

    private fun onFailure(e: Throwable) {
        e.printStackTrace()
        dismiss()
        onError?.accept(e)
    }

    // Cancelling is reported to the caller as an error
    private fun onCancelTap(view: View) {
        // Disposing first drops any result still queued for the main thread, so onSuccess cannot
        // follow the cancel report.
        disposable.dispose()
        dismiss()
        onError?.accept(CancelException())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(false)
        disposable = observable.observeOn(AndroidSchedulers.mainThread()).subscribe({ onResult(it) }, { onFailure(it) })
        setContentView(R.layout.dialog_waiting)

        findViewById<ImageView>(ViewIds.cancelButton).setOnClickListener(this::onCancelTap)
        // The back key cancels the same way as the cancel button.
        setOnCancelListener { onCancelTap(findViewById(ViewIds.cancelButton)) }
    }

}
