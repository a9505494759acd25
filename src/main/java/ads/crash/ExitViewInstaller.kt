/*
 * Attaches an ExitView over Google Mobile Ads AdActivity screens. The view is created with the
 * activity, added to the window's decor view on each start, given key focus on start and resume,
 * and dropped on destroy. register needs the application object from AdsInitProvider.
 */
package ads.crash

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.widget.FrameLayout
import app.ads.ViewUtils
import com.google.adsbase.AdsInitProvider
import com.google.adsbase.bugfix.ExitView
import com.google.android.gms.ads.AdActivity

object ExitViewInstaller {
    fun register() {
        AdsInitProvider.application.registerActivityLifecycleCallbacks(ExitViewCallbacks())
    }

    private class ExitViewCallbacks : Application.ActivityLifecycleCallbacks {
        /**
         * Only one view is held at a time, so a second AdActivity created before the first is
         * destroyed replaces it, and destroying either one clears it.
         */
        var exitView: ExitView? = null

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity is AdActivity) {
                exitView = ExitView(activity)
            }
        }

        override fun onActivityStarted(activity: Activity) {
            if (activity is AdActivity) {
                val decorView = activity.window.decorView as FrameLayout
                // Detaching first keeps addView from throwing when the view still has a parent, as
                // on a restart.
                ViewUtils.removeFromParent(exitView)
                try {
                    decorView.addView(exitView)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                exitView?.requestKeyFocus()
            }
        }

        override fun onActivityResumed(activity: Activity) {
            if (activity is AdActivity) {
                exitView?.requestKeyFocus()
            }
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (activity is AdActivity) {
                exitView = null
            }
        }
    }
}
