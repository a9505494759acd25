package com.google.adsbase.waterfall

import com.google.adsbase.base.BaseListenerView

/**
 * Both base constructor arguments are null and the constructor is not public.
 */
class WaterfallBannerAdView protected constructor() : BaseListenerView<WaterfallBannerAdView?>(null, null)
