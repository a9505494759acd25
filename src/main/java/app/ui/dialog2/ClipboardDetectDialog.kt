/*
 * Asks the user whether to open a URL taken from the clipboard, showing it as text with cancel and
 * open buttons. Opening clears the clipboard, sends a VIEW intent limited to this app's own
 * package, then dismisses. When built from a non-Activity context the window is turned into an
 * overlay, and show() does nothing unless overlay permission is granted.
 */
package app.ui.dialog2

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.ViewIds
import app.glide.hasOverlayPermission
import app.local.ClipboardHelper
import app.utils.ActivityUtils
import com.pelbelia.musicplayer.R

class ClipboardDetectDialog(context: Context, val url: String?) : Dialog(context) {

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onOpenClick(view: View) {
        ClipboardHelper.clearClipboard()
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // Limiting the intent to this package keeps the URL from resolving to other apps'
        // handlers.
        intent.setPackage(context.packageName)
        ActivityUtils.startActivitySafely(context, intent)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Outside an activity the dialog is shown as a system overlay window
        if(context !is Activity) {
            window?.attributes?.let { attrs ->
                attrs.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                }
                attrs.gravity = Gravity.CENTER
            }
        }

        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_clipboard_detect)

        findViewById<TextView>(ViewIds.clipboardText).text = url

        findViewById<TextView>(ViewIds.negativeButton).setOnClickListener(this::onCancelClick)
        findViewById<TextView>(ViewIds.positiveButton).setOnClickListener(this::onOpenClick)
    }

    override fun show() {
        // Without an Activity and without overlay permission the call is dropped, so callers get
        // neither an error nor a dialog.
        if(context is Activity || hasOverlayPermission()){
            super.show()
        }
    }

}
