/*
 * Abstract banner view whose only added contract is taking a placement id.
 */
package com.google.adsbase.base

import android.content.Context

abstract class BaseBannerAdView(context: Context) : BaseListenerView(context) {

    abstract fun setPlacementId(id: String)

}
