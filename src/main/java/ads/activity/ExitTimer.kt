/*
 * Runs a given action once after a delay, on the looper's thread (the main thread by default),
 * through a single pending Handler message. Every entry point first removes that message, so at
 * most one run is ever queued.
 */
package ads.activity

import android.os.Handler
import android.os.Looper
import android.os.Message

class ExitTimer(private val timeoutMillis: Long, private val exitRunnable: Runnable, looper: Looper = Looper.getMainLooper()) {
    companion object {
        private const val MSG_EXIT = 1
    }

    private val handler = TimerHandler(looper)

    private inner class TimerHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_EXIT) {
                exitRunnable.run()
            }
        }
    }

    fun start(): ExitTimer {
        handler.apply {
            // Removing first makes start restart the countdown instead of queueing a second run.
            removeMessages(MSG_EXIT)

            sendEmptyMessageDelayed(MSG_EXIT, timeoutMillis)
        }
        return this
    }

    fun cancel() = handler.removeMessages(MSG_EXIT)

    fun exitNow() {
        handler.apply {
            removeMessages(MSG_EXIT)

            sendEmptyMessage(MSG_EXIT)
        }
    }

    fun exitIfPending() {
        if (handler.hasMessages(MSG_EXIT)) exitNow()
    }
}
