/*
 * A text view that holds a count and an optional ExitTimer. resetCount always cancels the timer;
 * unless release is false it also drops the timer and zeroes the count, which detaching from the
 * window always does.
 */
package com.google.adsbase.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import ads.activity.ExitTimer

class CountView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  AppCompatTextView(context, attrs, defStyleAttr) {
  var count: Int = 0
  var timer: ExitTimer? = null

  fun resetCount(release: Boolean = true) {
    timer?.cancel()
    if (release) {
      timer = null
      count = 0
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    resetCount(true)
  }
}
