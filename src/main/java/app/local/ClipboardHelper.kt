/*
 * Watches the clipboard and shows a dialog whenever its first item is text that isYoutubeUrl
 * accepts.
 */
package app.local

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.glide.isYoutubeUrl
import app.ui.dialog2.ClipboardDetectDialog
import com.google.base.InitProvider

object ClipboardHelper {
    private val clipboardManager = InitProvider.appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    /**
     * Cleared on the first startWatching call, so the change listener is added only once, however
     * often watching is started.
     */
    private var armed = true

    fun clearClipboard() {
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, null))
    }

    fun readClipboard() {
        val clipData = clipboardManager.primaryClip
        if (clipData != null && clipData.itemCount > 0) {
            // Only the first item is read. An item without text gives null, which is passed to
            // isYoutubeUrl unchanged.
            val text = clipData.getItemAt(0).text?.toString()
            if (isYoutubeUrl(text)) {
                ClipboardDetectDialog(InitProvider.appContext, text).show()
            }
        }
    }

    fun startWatching() {
        if (armed) {
            armed = false
            readClipboard()
            clipboardManager.addPrimaryClipChangedListener { readClipboard() }
        }
    }
}
