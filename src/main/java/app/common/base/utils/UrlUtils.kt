package app.common.base.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.utils.ActivityUtils
import com.google.base.InitProvider

object UrlUtils {
    /**
     * Opens the address in the app that handles it, from the given context or, without one, from
     * the application's.
     */
    fun openUrl(context: Context?, url: String): Boolean {
        return ActivityUtils.startActivitySafely(context ?: InitProvider.appContext, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
