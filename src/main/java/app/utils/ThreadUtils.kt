/*
 * Posts work to the main thread through one Handler bound to the main Looper. postAction wraps a
 * Kotlin lambda in a Runnable, so both post methods feed the same queue.
 */
package app.utils

import android.os.Handler
import android.os.Looper

object ThreadUtils {
    /**
     * 主线程的Handler
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    fun getMainHandler(): Handler {
        return mainHandler
    }

    fun postRunnable(runnable: Runnable) {
        getMainHandler().post(runnable)
    }

    fun postAction(action: () -> Unit) {
        getMainHandler().post { action() }
    }
}
