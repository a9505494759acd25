/*
 * FrameLayout base that holds the ad listeners its subclasses notify. The copy-on-write list lets
 * callbacks iterate over it while listeners are being added.
 */
package com.google.adsbase.base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import app.ads.placement.AdListener

import java.util.concurrent.CopyOnWriteArrayList

abstract class BaseListenerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    protected val listeners = CopyOnWriteArrayList<AdListener>()

    fun addListener(listener: AdListener) {
        // A listener already in the list, by equals, is not added again, so it is notified once
        // per event.
        if (listener !in listeners)
            listeners += listener
    }

}
