/*
 * Loads a Pangle express banner, sized 320 by 50, for a placement id and reports its lifecycle to
 * the listeners from BaseListenerView. setPlacementId builds an ad slot and asks the SDK for
 * banner ads. On the first ad returned, it notifies onLoaded, starts rendering and attaches an
 * interaction listener. The rendered view appears in this layout only once onRenderSuccess fires.
 * Load errors, a null or empty result and render failures all reach listeners as onError with a
 * string.
 */
package com.google.adsbase.base.pangle

import android.content.Context
import android.util.Log
import android.view.View

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.google.adsbase.base.BaseBannerAdView

class PangleBannerAdView(context: Context) : BaseBannerAdView(context) {

    override fun setPlacementId(id: String) {
        val slot = AdSlot.Builder().setCodeId(id)
            .setExpressViewAcceptedSize(320f, 50f).build()
        // Each call starts a fresh request. A rendered banner replaces the one shown before.
        TTAdSdk.getAdManager().createAdNative(context)
            .loadBannerExpressAd(slot, object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, msg: String?) {
                    Log.d("pangle", "Banner onError $msg")
                    for (l in listeners)
                        // The code and message are joined with a colon, so code 3 with message "x"
                        // becomes "3:x"; a null message prints as "null".
                        l.onError("$code:$msg")
                }

                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    if (ads.isNullOrEmpty()) {
                        Log.d("pangle", "Banner onError NO FILL")
                        for (l in listeners)
                            l.onError("NO FILL")
                    } else {
                        Log.d("pangle", "Banner onLoaded")
                        for (l in listeners)
                            // onLoaded is sent before rendering starts, so a listener can hear
                            // onLoaded and later onError from onRenderFail for the same ad.
                            l.onLoaded()
                        // Only the first ad in the list is used; any others are ignored.
                        val ad = ads.first()
                        ad.render()
                        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {

                            override fun onAdClicked(view: View?, type: Int) {
                                Log.d("pangle", "Banner onAdClicked")
                                for (l in listeners)
                                    l.onClicked()
                            }

                            override fun onAdShow(view: View?, type: Int) {
                                Log.d("pangle", "Banner onAdShow")
                                for (l in listeners)
                                    l.onImpression()
                            }

                            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                                Log.d("pangle", "Banner onRenderFail $msg")
                                for (l in listeners)
                                    l.onError("$code:$msg")
                            }

                            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                                // Only a successful render touches this view's children, so a
                                // failed load or render leaves the previous banner showing.
                                this@PangleBannerAdView.removeAllViews()
                                this@PangleBannerAdView.addView(view)
                            }

                        })
                    }
                }
            })

    }

}
