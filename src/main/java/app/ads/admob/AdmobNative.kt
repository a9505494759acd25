package app.ads.admob

import android.content.Context
import android.util.Log
import app.ads.placement.AdListener
import app.ads.placement.CachedAd
import d.h.c.c.a.c_2
import d.h.c.c.a.d0.a
import d.h.c.c.a.e_2
import d.h.c.c.a.f_2
import d.h.c.c.a.k_2

class AdmobNative(
        context: Context,
        placementId: String
): CachedAd<a>(context, placementId) {
    private var nativeAd: a? = null

    /**
     * The loader is built once and reused by every fetch.
     */
    private val loader = e_2.a(context, placementId)
        .c { onLoadedNative(it) }
        .e(object : c_2() {
            // After the event logged as onAdClosed, listeners get onClicked and a new ad is
            // requested.
            override fun g() {
                Log.d("admob", "Native onAdClosed")
                listeners.forEach { it.onClicked() }
                load()
            }

            override fun j(error: k_2) {
                Log.d("admob", "Native onAdFailedToLoad $error")
                listeners.forEach { it.onError(error) }
            }

            override fun n() {
                Log.d("admob", "Native onAdOpened")
                listeners.forEach { it.onImpression() }
            }

            override fun onAdClicked() {
                Log.d("admob", "Native onAdClicked")
                listeners.forEach { it.onClicked() }
            }
        })
        .a()

    override fun clear() {
        nativeAd?.a()
        nativeAd = null
    }

    /**
     * Hands the cached ad to one caller and empties the cache. It does not start a load itself.
     */
    override fun whenReady(callback: (a?) -> Unit) {
        if (isReady()) {
            callback(nativeAd)
            nativeAd = null
        } else {
            // The waiter removes itself after one event. With several waiters, the first one
            // notified gets the ad and the later ones get null.
            addListener(object : AdListener() {
                override fun onLoaded() {
                    removeListener(this)
                    callback(nativeAd)
                    nativeAd = null
                }

                override fun onError(e: Any) {
                    callback(null)
                    removeListener(this)
                }
            })
        }
    }

    override fun isReady() = nativeAd != null

    override fun fetch() {
        loader.a(f_2.a().c())
    }

    private fun onLoadedNative(nativeAd: a) {
        // The ad is stored before listeners are notified, so waiters in onLoaded can read it.
        this.nativeAd = nativeAd
        Log.d("admob", "Native Loaded")
        listeners.forEach { it.onLoaded() }
    }
}
