/*
 * Wraps an AdMob interstitial and a fallback loader behind one ShowableAd and forwards the
 * interstitial's events to its own listeners. Showing tries AdMob first and uses the fallback only
 * when that show returns false. Two AdResult objects track initialization and loading, and
 * listeners get one combined onError only when both are ready.
 */
package ads.state

import android.app.Activity
import android.content.Context
import app.ads.placement.AdListener
import app.ads.placement.ShowableAd
import app.ads.admob.AdmobInterstitial
import ads.feed.AdLoader

class AdController(context: Context) : ShowableAd(context, "") {
    private val initResult: AdResult = AdResult()
    var loadResult: AdResult = AdResult()

    private var admobAd: AdmobInterstitial? = null
    private var fallbackAd: AdLoader? = null

    override fun fetch() {
        admobAd?.load()
    }

    override fun clear() {
        admobAd?.clear()
        fallbackAd?.clear()
    }

    override fun isReady(): Boolean {
        return admobAd?.isReady() == true || fallbackAd?.isReady() == true
    }

    override fun showAd(activity: Activity) {
        if (admobAd?.show(activity) == true) return
        fallbackAd?.show(activity)
    }

    /**
     * With default AdResults, isReady is true while uninitialized. After loadAdmob marks
     * initResult initialized, initResult needs an error to be ready again, while loadResult stays
     * ready unless it is replaced. The error text is both results' toString joined by a space.
     */
    private fun notifyIfComplete() {
        if (initResult.isReady && loadResult.isReady) {
            listeners.forEach {
                it.onError("$initResult $loadResult")
            }
        }
    }

    fun loadAdmob(admobId: String) {
        initResult.setInitialized()
        admobAd = AdmobInterstitial(appContext, admobId)
        admobAd?.addListener(object : AdListener() {
            override fun onError(extra: Any) {
                initResult.setError(extra)
                notifyIfComplete()
            }

            override fun onPrepared() {
                // onPrepared clears any earlier error, so initResult is not ready again until a
                // new error arrives.
                initResult.reset()
                listeners.forEach { it.onPrepared() }
            }

            override fun onLoaded() {
                initResult.markSucceeded()
                listeners.forEach {
                    it.onLoaded()
                }
            }

            override fun onClicked() {
                listeners.forEach {
                    it.onClicked()
                }
            }

            override fun onDismissed() {
                listeners.forEach {
                    it.onDismissed()
                }
                admobAd?.clear()
            }

            override fun onImpression() {
                listeners.forEach {
                    it.onImpression()
                }
            }
        })
    }
}
