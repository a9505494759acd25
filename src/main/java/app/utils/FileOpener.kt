/*
 * Opens an existing file in whatever app the system picks for its type, guessing the MIME type
 * from the path's extension. From Android N on, the file is shared as a content URI from this
 * app's FileProvider, whose authority is the package name plus ".provider", and the receiving app
 * is granted read permission. Earlier versions pass a plain file URI. Returns false for a missing
 * file or a failed launch.
 */
package app.utils

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.google.base.InitProvider
import java.io.File

object FileOpener {
    /**
     * 使用默认应用程打开
     */
    fun openFile(file: File): Boolean {
        if (!file.exists()) {
            return false
        }
        val type = MimeTypeMap.getFileExtensionFromUrl(file.path)
        // The type is null when the extension has no known mapping, and it is passed to
        // setDataAndType as it is.
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // NEW_TASK is needed because the launch goes through the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile requires the file to lie under a path configured for that provider
            // authority.
            val fileUri = FileProvider.getUriForFile(
                InitProvider.appContext,
                InitProvider.appContext.packageName + ".provider",
                file
            )
            intent.setDataAndType(fileUri, mimeType)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.setDataAndType(Uri.fromFile(file), mimeType)
        }
        return ActivityUtils.startActivitySafely(InitProvider.appContext, intent)
    }
}
