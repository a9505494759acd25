/*
 * Wraps an AdMob interstitial as a ShowableAd: fetch requests one ad, and when it loads it is
 * stored and given a full-screen callback before listeners hear onLoaded. showAd displays the
 * stored ad and drops it at once, so isReady turns false. Dismissal, show failure, impression and
 * click events go to every registered listener. ShowableAd's own listener then calls load after
 * onDismissed and clears its loading flag on onLoaded or onError, so each dismissal starts the
 * next fetch.
 */
package app.ads.admob

import android.app.Activity
import android.content.Context
import android.util.Log
import app.ads.placement.ShowableAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Controller for AdMob Interstitial Ad.
 * Features;
 *      * Load and show ad once available.
 *      * Listender for all events.
 *      * Will reload for next cycle.
 *      * Can track readiness of an ad.
 */
class AdmobInterstitial(context: Context, placementId: String): ShowableAd(context, placementId) {
    /**
     * Holds at most one loaded ad; null before any load succeeds or once it has been handed to
     * showAd.
     */
    var interstitialAd: InterstitialAd? = null

    override fun showAd(activity: Activity) {
        interstitialAd?.show(activity)
        // Dropped right after show so the same ad is never shown twice and load can fetch again;
        // the callback set in attachAd still reports its events.
        interstitialAd = null
    }

    override fun isReady() = interstitialAd != null

    override fun fetch() {
        InterstitialAd.load(appContext, placementId, AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    Log.d("admob", "Interstitial onAdFailedToLoad $error")
                    // onError clears ShowableAd's loading flag, so a later load call can retry.
                    listeners.forEach { it.onError(error) }
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    Log.d("admob", "Interstitial onAdLoaded")
                    // The ad is attached before listeners run, so isReady() is true inside onLoaded.
                    attachAd(ad)
                    listeners.forEach { it.onLoaded() }
                }
            })
    }

    private fun attachAd(ad: InterstitialAd?) {
        interstitialAd = ad
        interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.d("admob", "Interstitial onAdDismissedFullScreenContent")
                listeners.forEach { it.onDismissed() }
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                Log.d("admob", "Interstitial onAdFailedToShowFullScreenContent $error")
                listeners.forEach { it.onError(error) }
            }

            override fun onAdShowedFullScreenContent() {
                Log.d("admob", "Interstitial onAdShowedFullScreenContent")
                listeners.forEach { it.onImpression() }
            }

            override fun onAdClicked() {
                Log.d("admob", "Interstitial onAdClicked")
                listeners.forEach { it.onClicked() }
            }
        })
    }
}
