package com.google.adsbase.base.admob.nativebase

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Shows a native ad in a layout the caller chooses; it stays hidden while it holds no ad.
 */
class TemplateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var nativeAd: NativeAd? = null
        set(value) {
            field = value
            visibility = if (value == null) GONE else VISIBLE
        }

    init {
        visibility = GONE
    }

    fun setTemplateLayout(@LayoutRes resId: Int) {
        removeAllViews()
        LayoutInflater.from(context).inflate(resId, this)
    }
}
