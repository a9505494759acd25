/*
 * Checks ad views when no request is filled. A waterfall native view and a banner view are given
 * listeners, placed in an activity and given placement ids. The main looper is then idled so their
 * loads run through to the error. A second test detaches and reattaches a native view to check
 * that it reports again.
 */
package com.google.adsbase

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ads.placement.AdListener
import com.google.adsbase.base.BaseListenerView
import com.google.adsbase.base.admob.AdmobNativeAdView
import com.google.adsbase.base.pangle.PangleBannerAdView
import com.google.adsbase.waterfall.WaterfallNativeAdView
import com.pelbelia.musicplayer.ProviderRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(ProviderRunner::class)
class AdViewsTest {

    @Test
    fun withNoFillTheViewsReportTheirErrorAndShowNothing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val waterfall = WaterfallNativeAdView(activity)
        val banner = PangleBannerAdView(activity)
        // Errors are grouped by view so each view's count and text can be checked separately.
        val errors = mutableMapOf<BaseListenerView, MutableList<String>>()
        for (view in listOf(waterfall, banner)) {
            view.addListener(object : AdListener() {
                override fun onError(e: Any) {
                    errors.getOrPut(view) { mutableListOf() } += e.toString()
                }
            })
        }
        activity.setContentView(LinearLayout(activity).apply { addView(waterfall); addView(banner) })
        waterfall.setPlacementIds("native-unit", "feed-slot")
        banner.setPlacementId("banner-slot")
        // The placement setters start the loads, and this idle runs the posted work that finishes
        // them.
        shadowOf(Looper.getMainLooper()).idle()

        // one error, once both networks have failed
        val waterfallError = errors.getValue(waterfall).single()
        assertTrue(waterfallError, waterfallError.contains("No fill.") && waterfallError.contains("20001:no fill"))
        // Every child of the failed waterfall is GONE, so nothing is shown even though the views
        // stay in place.
        assertTrue((0 until waterfall.childCount).all { waterfall.getChildAt(it).visibility == View.GONE })
        // The banner reports its single error exactly once and adds no child view.
        assertEquals(listOf("20001:no fill"), errors[banner])
        assertEquals(0, banner.childCount)
    }

    @Test
    fun aNativeViewThatLeftTheWindowAndCameBackStillReportsItsAd() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = AdmobNativeAdView(activity)
        val errors = mutableListOf<Any>()
        view.addListener(object : AdListener() {
            override fun onError(e: Any) {
                errors += e
            }
        })
        val list = FrameLayout(activity).also { activity.setContentView(it) }
        view.setPlacementId("native-unit")
        list.addView(view)
        shadowOf(Looper.getMainLooper()).idle()
        // Attaching with a placement id already set gives one request, and so one error.
        assertEquals(1, errors.size)
        // recycled by a list: detached, then attached again
        list.removeView(view)
        list.addView(view)
        shadowOf(Looper.getMainLooper()).idle()
        // Coming back after a detach makes the view report again, giving a second error.
        assertEquals(2, errors.size)
    }
}
