package app.ads.placement

import android.app.Activity
import android.content.Context
import app.ads.ViewUtils.isActivityReady

/**
 * Class handles the ad loading and displaying process; as soon as the ad is dismissed,
 * an instance of this class loads the next ad.
 */
abstract class ShowableAd(
        context: Context,
        placementId: String
) : AdPlacement(placementId) {

    protected val appContext = context.applicationContext!!
    private var loading = false

    protected fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * When an ad is dismissed, the next one is loaded. Load and error both clear the loading flag
     * so that load() can run again.
     */
    init {
        //Loads a new ad if previously loaded was shown.
        addListener(object: AdListener() {
            override fun onLoaded() {
                setLoading(false)
            }
            override fun onDismissed() {
                load()
            }
            override fun onError(e: Any) {
                setLoading(false)
            }
        })
    }

    /**
     * Checks if ad was ready, and if it is, it will show the ad.
     */
    fun show(activity: Activity?, loadIfNotReady: Boolean = false): Boolean {
        // Returns true only when an ad was handed to showAd. loadIfNotReady does nothing if an ad
        // is already cached.
        if (isReady() && activity.isActivityReady()) {
            showAd(activity!!)
            return true
        } else {
            if (!isReady() && loadIfNotReady) {
                load()
            }
            return false
        }
    }

    /**
     * Loads an ad only if not loading the ad and no ad was cached.
     */
    open fun load() {
        // The loading flag stops overlapping fetches. It is cleared by the listener above, or here
        // if fetch throws. onPrepared fires when fetch returns, before any load result.
        if (!isReady() && !loading) {
            loading = true
            try {
                fetch()
                listeners.forEach { it.onPrepared() }
            } catch (e: Exception) {
                e.printStackTrace()
                loading = false
            }
        }
    }

    abstract fun fetch()
    abstract fun isReady(): Boolean
    abstract fun showAd(activity: Activity)

    /**
     * Drops a loaded ad; placements that hold none have nothing to drop.
     */
    open fun clear() {}
}
