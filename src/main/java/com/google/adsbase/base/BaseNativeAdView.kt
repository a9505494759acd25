/*
 * Ties a cached ad loader to the view's window attachment. setPlacementId gets a loader from the
 * subclass's createLoader and hooks listenerForwarder into it, so loader events reach every
 * listener added to this view. loadAd waits for the loader's data and passes non-null results to
 * renderAd. Attaching re-adds the forwarder and loads; detaching clears the loader and unhooks it.
 */
package com.google.adsbase.base

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.LayoutRes

import app.ads.placement.AdListener
import app.ads.placement.CachedAd

abstract class BaseNativeAdView<T : Any> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseListenerView(context, attrs, defStyle) {

    private var adLoader: CachedAd<T>? = null
    /**
     * Lets setPlacementId load at once only while attached; before attachment, onAttachedToWindow
     * does the load.
     */
    private var attached = false

    protected val listenerForwarder = object : AdListener() {
        override fun onClicked() {
            listeners.forEach { it.onClicked() }
        }

        override fun onDismissed() {
            listeners.forEach { it.onDismissed() }
        }

        override fun onError(code: Any) {
            listeners.forEach { it.onError(code) }
        }

        override fun onImpression() {
            listeners.forEach { it.onImpression() }
        }

        override fun onLoaded() {
            listeners.forEach { it.onLoaded() }
        }

        override fun onPrepared() {
            listeners.forEach { it.onPrepared() }
        }
    }

    protected abstract fun renderAd(data: T)

    abstract fun setLayout(@LayoutRes resId: Int)

    abstract fun createLoader(context: Context, placementId: String): CachedAd<T>

    fun loadAd() {
        // The callback can receive null, in which case nothing is rendered and the current content
        // stays.
        adLoader?.whenReady { data ->
            if (data != null)
                renderAd(data)
        }
        // whenReady only waits: the request is started here (a no-op while one runs or an ad is
        // cached).
        adLoader?.load()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        // Forwarding stopped at detach starts again (a no-op when the forwarder is still there).
        adLoader?.addListener(listenerForwarder)
        loadAd()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        adLoader?.clear()
        adLoader?.removeListener(listenerForwarder)
    }

    fun setPlacementId(id: String) {
        // The same id keeps the current loader. A new id first drops the old loader's cache and
        // forwarder. With no loader yet, null differs from any id, so the first call always
        // creates one.
        if (adLoader?.placementId != id) {
            adLoader?.clear()
            adLoader?.removeListener(listenerForwarder)
            adLoader = createLoader(context, id)
            adLoader?.addListener(listenerForwarder)
        }
        if (attached)
            loadAd()
    }


}
