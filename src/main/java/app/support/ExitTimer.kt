/*
 * Runs a runnable after timeoutMillis on a looper, the main looper by default, using a single
 * message type. restart arms the timer, cancel disarms it, and exitNow queues the run immediately.
 * Each schedule first removes the pending message, so at most one exit is ever queued.
 */
package app.support

import android.os.Handler
import android.os.Looper
import android.os.Message

class ExitTimer(
    private val timeoutMillis: Long,
    private val exitRunnable: Runnable,
    looper: Looper = Looper.getMainLooper()
) {
    private val handler: TimerHandler = TimerHandler(looper)

    fun cancel() {
        handler.removeMessages(MSG_EXIT)
    }

    /**
     * Returns this for chaining; with a 3000 ms timeout, calling it at t=0 and again at t=2000
     * runs the exit at t=5000.
     */
    fun restart(): ExitTimer {
        handler.removeMessages(MSG_EXIT)
        handler.sendEmptyMessageDelayed(MSG_EXIT, timeoutMillis)
        return this
    }

    fun exitNow() {
        handler.removeMessages(MSG_EXIT)
        // Even on the looper's own thread, the runnable runs on a later pass of the queue, not
        // inline.
        handler.sendEmptyMessage(MSG_EXIT)
    }

    /**
     * Runs the exit early only when it is armed; otherwise does nothing.
     */
    fun exitIfPending() {
        if (handler.hasMessages(MSG_EXIT)) {
            exitNow()
        }
    }

    // Runs exitRunnable when a MSG_EXIT message is handled.
    private inner class TimerHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_EXIT -> exitRunnable.run()
            }
        }
    }

    companion object {
        private const val MSG_EXIT = 1
    }
}
