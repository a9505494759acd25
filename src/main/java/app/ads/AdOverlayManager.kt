package app.ads

import android.annotation.SuppressLint
import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import ads.activity.ActivityTracker
import ads.activity.ExitTimer
import app.ads.placement.AdListener
import ads.state.AdController
import com.google.adsbase.AdsInitProvider
import java.lang.ref.WeakReference

/**
 * The object holds a View made from the application context; the activity is kept only through a
 * WeakReference.
 */
@SuppressLint("StaticFieldLeak")
internal object AdOverlayManager {

    /**
     * Full-screen layout parameters used to add the overlay view to the activity window.
     */
    val layoutParams = WindowManager.LayoutParams(
        WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_FULLSCREEN
    ).apply {
        // The existing system UI flags are kept, with fullscreen, hidden navigation and sticky
        // immersive added on top.
        systemUiVisibility = systemUiVisibility or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /**
     * Overlay view which removes itself when the back key is released.
     */
    private val overlayView = View(AdsInitProvider.application).apply {
        // The key listener always returns true, so every key is consumed while the overlay has
        // focus; only a back key release removes it.
        setOnKeyListener { view, keyCode, event -> onBackKey(view, keyCode, event) }
    }

    var enabled = true
    var lastShownTime: Long = 0

    /**
     * This ad instance is preloaded on every show request.
     * It can be replaced at runtime.
     */
    var adSlot = AdController(AdsInitProvider.application)

    var activityRef: WeakReference<Activity>? = null

    /**
     * Gives the ad time to load before the overlay is removed.
     */
    var timer = ExitTimer(5_000, ::hideIfNotShown)

    /**
     * Dismissal and error stamp lastShownTime for the 30_000 rate limit in show(); a load or an
     * error ends the pending wait early.
     */
    init {
        adSlot.addListener(object : AdListener() {
            override fun onDismissed() {
                markShownTime()
                removeOverlay()
            }

            override fun onLoaded() {
                timer.exitIfPending()
            }

            override fun onError(e: Any) {
                markShownTime()
                timer.exitIfPending()
            }
        })
    }

    fun markShownTime() {
        lastShownTime = System.currentTimeMillis()
    }

    private fun hideIfNotShown() {
        if (!adSlot.show(ActivityTracker.currentActivity)) {
            removeOverlay()
        }
    }

    private fun onBackKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK &&
            keyEvent.action == KeyEvent.ACTION_UP) {
            timer.cancel()
            removeOverlay()
        }
        return true
    }

    private fun showAd(activity: Activity) {
        adSlot.show(activity)
    }

    fun removeOverlay() {
        if (overlayView.parent != null) {
            activityRef?.get()?.windowManager?.removeViewImmediate(overlayView)
        }
    }

    fun setAdmobId(admobId: String): AdOverlayManager {
        adSlot.loadAdmob(admobId)
        return this
    }

    fun setBackground(resId: Int): AdOverlayManager {
        overlayView.setBackgroundResource(resId)
        return this
    }

    /**
     * Displays the overlay and display the ad, also performs preloading of the ad.
     * @param noAdTimeout whether to wait for the ad to load before the overlay is removed
     */
    fun show(activity: Activity?, noAdTimeout: Boolean = true) {
        if (!enabled) {
            return
        }
        if (activity == null) {
            return
        }
        // lastShownTime is in milliseconds and starts at 0. It is set on dismissal and on error,
        // not when the overlay is added.
        if (ViewUtils.isWithinInterval(lastShownTime, 30_000)) {
            return
        }
        // The activity is held weakly; if it has been collected, removeOverlay cannot reach a
        // window manager.
        activityRef = WeakReference(activity)
        adSlot.load()
        //Add to the current activity window.
        var newView = false
        if (overlayView.parent == null) {
            newView = true
            // layoutParams is one shared instance, changed on each show. The orientation is copied
            // from the activity.
            layoutParams.apply {
                screenOrientation = activity.requestedOrientation
                token = null
                activity.windowManager.addView(overlayView, this)
            }
        }
        //Check if the ad is ready.
        if (adSlot.isReady()) {
            // This uses its own timer, so the shared timer is left untouched.
            ExitTimer(500, { showAd(activity) })
                .start()
        } else {
            if (noAdTimeout) {
                timer.start()
            } else if (newView) {
                removeOverlay()
            }
        }
    }
}
