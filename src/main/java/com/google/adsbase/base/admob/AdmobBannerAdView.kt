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
        // The unit id can be set only once on an AdView; each call starts a new request.
        if (adView.adUnitId == null) adView.adUnitId = id
        adView.loadAd(AdRequest.Builder().build())
    }

}
