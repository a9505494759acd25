package com.google.adsbase.base.admob

import android.content.Context

import com.google.adsbase.base.BaseBannerAdView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class AdmobBannerAdView(context: Context) : BaseBannerAdView(context) {

    /**
     * Must be assigned before setPlacementId; otherwise the access throws.
     */
    lateinit var adView: AdView

    override fun setPlacementId(id: String) {
        // Each call sets the unit id and starts a new request.
        adView.adUnitId = id
        adView.loadAd(AdRequest.Builder().build())
    }

}
