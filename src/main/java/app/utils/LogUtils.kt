/*
 * Logging wrappers: debug lines are written only while DebugConfig.isDebug is true, and error
 * lines always are.
 */
package app.utils

import android.util.Log
import app.res.DebugConfig

object LogUtils {
    fun logDebug(tag: String, info: String) {
        if (DebugConfig.isDebug) {
            Log.d(tag, info)
        }
    }

    fun logError(tag: String, info: String) {
        Log.e(tag, info)
    }
}
