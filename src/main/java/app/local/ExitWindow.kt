/*
 * Shows an exit panel as an application window at the bottom of the activity and dims what lies
 * behind it. One inflated view is added and removed through the activity's WindowManager.
 * isShowing keeps those calls paired, so the view is never added twice or removed while absent.
 * Tapping outside the panel hides it. The exit button hides it and then, 200 ms later, runs onExit
 * or finishes the activity.
 */
package app.local

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import app.utils.ScreenUtils
import app.utils.SystemBarSize
import com.pelbelia.musicplayer.R
import kotlin.math.min

@SuppressLint("ClickableViewAccessibility")
internal class ExitWindow constructor(val activity: Activity, private val onExit: Runnable? = null) {
    private val view: View
    private var isShowing: Boolean = false

    init {
        // 悬浮窗布局
        this.view = LayoutInflater.from(activity).inflate(R.layout.window_exit, null)
        // FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE here. Every touch is consumed by
        // returning true.
        this.view.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                hide()
            }
            true
        }
        this.view.findViewById<View>(R.id.exit).setOnClickListener { v ->
            hide()
            // A Handler created here uses the looper of the thread handling the click. Exit is
            // posted 200 ms after the panel is removed.
            val handler = Handler()
            handler.postDelayed(onExit ?: Runnable { activity.finish() }, 200)
        }
    }

    /**
     * 设置浮窗样式
     */
    private fun createLayoutParams(): WindowManager.LayoutParams {
        // 创建悬浮窗布局参数
        val params = WindowManager.LayoutParams()
        params.format = PixelFormat.TRANSLUCENT
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION
        params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        params.windowAnimations = R.style.exitAnim
        // Uses the shorter screen side, so on a 1080 x 2340 screen the panel is 1080 wide in both
        // orientations.
        params.width = min(ScreenUtils.screenSize.x, ScreenUtils.screenSize.y)
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        params.dimAmount = 0.5f
        return params
    }

    fun toggle(): Boolean {
        if (isShowing) {
            hide()
        } else {
            show()
        }
        return true
    }

    fun show() {
        if (isShowing) {
            return
        }
        isShowing = true
        // 显示悬浮窗
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, the bottom padding keeps the panel content above the navigation bar.
            // Landscape uses no padding.
            view.setPadding(0, 0, 0, SystemBarSize.getNavigationBarHeight())
        } else {
            view.setPadding(0, 0, 0, 0)
        }
        activity.windowManager.addView(view, createLayoutParams())
    }

    fun hide() {
        if (isShowing) {
            isShowing = false
            activity.windowManager.removeViewImmediate(view)
        }
    }
}
