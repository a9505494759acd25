package com.google.adsbase.waterfall

import android.content.Context
import com.google.adsbase.base.BaseListenerView

/**
 * The constructor is not public.
 */
class WaterfallBannerAdView protected constructor(context: Context) : BaseListenerView(context)
