package com.google.adsbase.bugfix

import android.annotation.SuppressLint
import android.view.KeyEvent
import android.view.View
import com.google.android.gms.ads.AdActivity

/**
 * The Activity is required because the back key finishes it.
 */
@SuppressLint("ViewConstructor")
class ExitView(val activity: AdActivity) : View(activity, null, 0) {
  /**
   * Both focus flags must be set first, or requestFocus fails and this view never receives key
   * events.
   */
  internal fun requestKeyFocus() {
    isFocusable = true
    isFocusableInTouchMode = true
    requestFocus()
  }

  /**
   * Back key finishes the ad activity; other keys go to the default handling.
   */
  override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
    return if (keyCode == KeyEvent.KEYCODE_BACK) {
      activity.finish()
      true
    } else {
      super.onKeyUp(keyCode, event)
    }
  }
}
