/*
 * Shows an Admob and a Pangle native ad inside one listener view. Each child starts hidden and
 * becomes visible once it loads. Clicks from either child go straight to this view's listeners. An
 * error is recorded in that child's AdResult and reaches listeners only through notifyListeners,
 * which sends one combined error once both results are ready.
 */
package com.google.adsbase.waterfall

import android.content.Context
import android.util.AttributeSet
import app.ads.placement.AdListener
import ads.state.AdResult
import com.google.adsbase.base.BaseListenerView
import com.google.adsbase.base.admob.AdmobNativeAdView
import com.google.adsbase.base.pangle.PangleNativeAdView

class WaterfallNativeAdView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseListenerView(context, attrs, defStyleAttr) {

  private val admobState: AdResult = AdResult()
  private var pangleState: AdResult = AdResult()

  private val admobView: AdmobNativeAdView =
    AdmobNativeAdView(context).apply {
      visibility = GONE
      addListener(object : AdListener() {
        override fun onClicked() {
          this@WaterfallNativeAdView.listeners.forEach { it.onClicked() }
        }

        override fun onError(e: Any) {
          // A failed child is hidden, and its error is recorded before notifyListeners runs, so
          // the combined check sees the new state. A successful load never calls notifyListeners.
          this@apply.visibility = GONE
          admobState.setError(e)
          notifyListeners()
        }

        override fun onLoaded() {
          admobState.markSucceeded()
          this@apply.visibility = VISIBLE
        }
      })
    }

  private var pangleView: PangleNativeAdView =
    PangleNativeAdView(context).apply {
      visibility = GONE
      addListener(object : AdListener() {
        override fun onClicked() {
          this@WaterfallNativeAdView.listeners.forEach { it.onClicked() }
        }

        override fun onError(e: Any) {
          this@apply.visibility = GONE
          pangleState.setError(e)
          notifyListeners()
        }

        override fun onLoaded() {
          pangleState.markSucceeded()
          this@apply.visibility = VISIBLE
        }
      })
    }

  init {
    addView(pangleView)
    addView(admobView)
  }

  /**
   * Starts both networks; the states count as pending from here until each reports.
   */
  fun setPlacementIds(admobId: String, pangleId: String) {
    // Both states are marked before either load starts, so an early callback from one network
    // finds both states already initialized.
    admobState.setInitialized()
    pangleState.setInitialized()
    admobView.setPlacementId(admobId)
    pangleView.setPlacementId(pangleId)
  }

  fun notifyListeners() {
    // If only one result is ready, nothing is sent. When both are ready, every listener gets one
    // onError whose text joins both results.
    if (admobState.isReady && pangleState.isReady) {
      listeners.forEach {
        it.onError("${admobState} ${pangleState}")
      }
    }
  }
}
