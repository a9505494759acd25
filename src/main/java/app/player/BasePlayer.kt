/*
 * Shared base for the players: it holds the loaded address and duration, the listener that
 * receives events, and a repeating progress report. startProgress sets progressActive and starts
 * the timer. Each run of progressTask calls reportProgress and then restarts the timer while the
 * flag is still true. stopProgress clears the flag before stopping the timer.
 */
package app.player

import app.support.ExitTimer
import app.utils.LogUtils

abstract class BasePlayer : PlayerControl {
    var address: String? = null
    var duration: Long = 0
    private var listener: PlayerListener? = null

    /**
     * Whether the progress task keeps rescheduling itself.
     */
    private var progressActive = false
    private val progressTask = Runnable {
        reportProgress()
        if (progressActive) {
            progressManager.restart()
        }
    }

    /**
     * Time tracking manager.
     */
    private val progressManager: ExitTimer = ExitTimer(500, progressTask)

    fun getListener(): PlayerListener? {
        return listener
    }

    fun setListener(value: PlayerListener?) {
        LogUtils.logError("DDDD", "setListener: ${javaClass} ${value != null}")
        listener = value
    }

    /**
     * Subclasses compare the new address against this field before calling here, since this is
     * where the current address is recorded.
     */
    open fun load(address: String, position: Long) {
        this.address = address
    }

    abstract fun reportProgress()

    fun startProgress() {
        progressActive = true
        progressManager.restart()
    }

    fun stopProgress() {
        progressActive = false
        progressManager.exitNow()
    }

    open fun stop() {
        stopProgress()
    }
}
