/*
 * Loads Pangle feed ads into a local queue and hands them out one at a time. fetch adds a batch to
 * the queue and notifies the registered listeners. whenReady either takes the head of the queue at
 * once or registers a one-shot listener that takes an ad, or null, when the next load finishes.
 */
package ads.feed

import android.content.Context
import android.util.Log
import app.ads.placement.AdListener
import app.ads.placement.CachedAd
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd

class FeedAdLoader(context: Context, placementId: String) : CachedAd<TTFeedAd>(context, placementId) {

    private val feeds = mutableListOf<TTFeedAd>()

    override fun clear() {
        feeds.clear()
    }

    override fun whenReady(callback: (TTFeedAd?) -> Unit) {
        if (isReady()) {
            // Each ad is handed out once only, because it is removed from the queue as the caller
            // receives it.
            callback(feeds.removeAt(0))
        } else {
            addListener(CallbackListener(callback, this))
        }
    }

    class CallbackListener(val callback: (TTFeedAd?) -> Unit, val loader: FeedAdLoader) :
        AdListener() {

        /**
         * On failure the callback gets null, so callers must handle a missing ad.
         */
        override fun onError(extra: Any) {
            callback(null)
            loader.removeListener(this)
        }

        override fun onLoaded() {
            // The listener removes itself, so each waiting request is answered at most once. With
            // several waiters and fewer ads, the later ones get null.
            loader.removeListener(this)
            callback(loader.feeds.removeFirstOrNull())
        }
    }

    override fun isReady(): Boolean {
        return !feeds.isEmpty()
    }

    override fun fetch() {
        val slot = AdSlot.Builder().setCodeId(placementId).build()
        TTAdSdk.getAdManager().createAdNative(appContext)
            .loadFeedAd(slot, object : TTAdNative.FeedAdListener {
                override fun onError(code: Int, message: String?) {
                    Log.d("pangle", "Native onError $message")
                    // Errors reach every listener as "code:message", and a null message prints as
                    // "null".
                    listeners.forEach {
                        it.onError("$code:$message")
                    }
                }

                override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
                    // A null or empty batch is reported as an error rather than a load, so waiting
                    // callbacks get null.
                    if (ads != null && !ads.isEmpty()) {
                        feeds.addAll(ads)
                        Log.d("pangle", "Native onLoaded")
                        listeners.forEach {
                            it.onLoaded()
                        }
                    } else {
                        Log.d("pangle", "Native onError NO FILL")
                        listeners.forEach {
                            it.onError("NO FILL")
                        }
                    }
                }
            })
    }
}
