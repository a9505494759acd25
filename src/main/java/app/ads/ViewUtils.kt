package app.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup

object ViewUtils {
    /**
     * Detaches the view from its parent, if it has one.
     */
    fun removeFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    /**
     * True while less than interval milliseconds have passed since time.
     */
    fun isWithinInterval(time: Long, interval: Long): Boolean {
        return System.currentTimeMillis() - time < interval
    }

    /**
     * An activity can show an ad while it is neither finishing nor destroyed.
     */
    fun Activity?.isActivityReady(): Boolean {
        return this != null && !isFinishing && !isDestroyed
    }
}
