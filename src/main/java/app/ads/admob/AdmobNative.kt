/*
 * Wraps AdMob native ads as a CachedAd: fetch sends a request through one AdLoader, and
 * onLoadedNative stores the result and notifies listeners. Consumers take the ad through
 * whenReady, which hands it over at once or waits for the next load or error, then forgets it so
 * the caller owns it. Closing the ad sends onDismissed and starts a new load.
 */
package app.ads.admob

import android.content.Context
import android.util.Log
import app.ads.placement.AdListener
import app.ads.placement.CachedAd
import com.google.android.gms.ads.AdListener as GmsAdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd

class AdmobNative(
        context: Context,
        placementId: String
): CachedAd<NativeAd>(context, placementId) {
    private var nativeAd: NativeAd? = null

    /**
     * Built once, so each fetch reuses the same loader, placement and listener.
     */
    private val loader = AdLoader.Builder(context, placementId)
        .forNativeAd { onLoadedNative(it) }
        .withAdListener(object : GmsAdListener() {
            // After the event logged as onAdClosed, listeners get onDismissed and a new ad is
            // requested.
            override fun onAdClosed() {
                Log.d("admob", "Native onAdClosed")
                listeners.forEach { it.onDismissed() }
                // CachedAd's listener already called load on onDismissed, so while that request is
                // in flight the loading flag makes this call do nothing.
                load()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                Log.d("admob", "Native onAdFailedToLoad $error")
                listeners.forEach { it.onError(error) }
            }

            override fun onAdOpened() {
                Log.d("admob", "Native onAdOpened")
                listeners.forEach { it.onImpression() }
            }

            override fun onAdClicked() {
                Log.d("admob", "Native onAdClicked")
                listeners.forEach { it.onClicked() }
            }
        })
        .build()

    override fun clear() {
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun whenReady(callback: (NativeAd?) -> Unit) {
        if (isReady()) {
            callback(nativeAd)
            // Handed over and forgotten, so clear will not destroy it, and isReady turns false so
            // load can fetch again.
            nativeAd = null
        } else {
            addListener(object : AdListener() {
                override fun onLoaded() {
                    // Removed first so this one-shot listener fires only once.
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
        loader.loadAd(AdRequest.Builder().build())
    }

    private fun onLoadedNative(nativeAd: NativeAd) {
        this.nativeAd = nativeAd
        Log.d("admob", "Native Loaded")
        listeners.forEach { it.onLoaded() }
    }
}
