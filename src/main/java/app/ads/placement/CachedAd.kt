package app.ads.placement

import android.content.Context

/**
 * A cached ad is kept in memory and has to be cleared manually after it is displayed.
 */
abstract class CachedAd<T>(
        context: Context,
        placementId: String
) : AdPlacement(placementId) {

    /**
     * The application context is kept, not the caller's context. The !! throws if it is null.
     */
    protected val appContext = context.applicationContext!!
    private var loading = false

    protected fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * Dismissal triggers load(). Load and error clear the loading flag, so a failed fetch can be
     * retried.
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

    abstract fun fetch()
    abstract fun isReady(): Boolean
    abstract fun clear()
    abstract fun whenReady(callback: (T?) -> Unit)

    /**
     * Loads an ad only if not loading the ad and no ad was cached.
     */
    fun load() {
        // This is skipped while an ad is cached or a fetch is running. The cache must be cleared
        // before a new fetch can start.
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
}
