package com.google.adsbase.base.admob

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout

import app.ads.admob.AdmobNative
import app.ads.placement.CachedAd
import com.google.adsbase.base.BaseNativeAdView
import com.google.adsbase.base.admob.nativebase.TemplateView

import com.google.android.gms.ads.nativead.NativeAd

class AdmobNativeAdView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseNativeAdView<NativeAd>(context, attr, defStyleAttr) {

    /**
     * The template fills this view (MATCH_PARENT on both sides) and is added once at
     * construction. setLayout changes the template's layout, not this view's children.
     */
    private val templateView = TemplateView(context).also {
        addView(it, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    override fun renderAd(data: NativeAd) {
        // Rendering is handed to the template.
        templateView.nativeAd = data
    }

    override fun setLayout(resId: Int) {
        templateView.setTemplateLayout(resId)
    }

    override fun createLoader(context: Context, placementId: String): CachedAd<NativeAd> {
        return AdmobNative(context, placementId)
    }

}
