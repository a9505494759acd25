package app.ads.admob

import android.app.Activity
import android.content.Context
import android.util.Log
import app.ads.placement.ShowableAd
import d.h.c.c.a.b0.a
import d.h.c.c.a.b0.b_2
import d.h.c.c.a.f_2
import d.h.c.c.a.j_2
import d.h.c.c.a.k_2

/**
 * Controller for AdMob Interstitial Ad.
 * Features;
 *      * Load and show ad once available.
 *      * Listender for all events.
 *      * Will reload for next cycle.
 *      * Can track readiness of an ad.
 */
class AdmobInterstitial(context: Context, placementId: String): ShowableAd(context, placementId) {
    var interstitialAd: a? = null

    override fun showAd(activity: Activity) {
        interstitialAd?.d(activity)
        // The reference is dropped right after the call, so isReady() turns false and a second
        // show does nothing. The next ad comes from load() on dismissal.
        interstitialAd = null
    }

    override fun isReady() = interstitialAd != null

    override fun fetch() {
        a.a(appContext, placementId, f_2.a().c(),
            object : b_2() {
                // Load failures reach listeners as onError, which clears ShowableAd's loading
                // flag.
                override fun a(error: k_2) {
                    Log.d("admob", "Interstitial onAdFailedToLoad $error")
                    listeners.forEach { it.onError(error) }
                }

                override fun b(ad: a) {
                    Log.d("admob", "Interstitial onAdLoaded")
                    // Listeners run before attachAd, so isReady() is still false inside onLoaded.
                    listeners.forEach { it.onLoaded() }
                    attachAd(ad)
                }
            })
    }

    private fun attachAd(ad: a?) {
        interstitialAd = ad
        // The callbacks below are registered on each new ad as it is attached. Dismissal and show
        // failure map to onDismissed and onError.
        interstitialAd?.b(object : j_2() {
            override fun b() {
                Log.d("admob", "Interstitial onAdDismissedFullScreenContent")
                listeners.forEach { it.onDismissed() }
            }

            override fun c(error: d.h.c.c.a.a) {
                Log.d("admob", "Interstitial onAdFailedToShowFullScreenContent $error")
                listeners.forEach { it.onError(error) }
            }

            override fun e() {
                Log.d("admob", "Interstitial onAdShowedFullScreenContent")
                listeners.forEach { it.onImpression() }
            }

            override fun a() {
                Log.d("admob", "Interstitial onAdClicked")
                listeners.forEach { it.onClicked() }
            }
        })
    }
}
