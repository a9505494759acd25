/*
 * Lets a view be dragged around its parent by translation and then animate to the left or right
 * side when the finger lifts. A GestureDetector moves the view within bounds while the finger
 * drags. updatePosition fills those bounds from the parent's size and the current orientation
 * after each layout change and configuration change. On finger up, onTouchEvent records the chosen
 * side and the vertical ratio, and updatePosition uses them to re-place the view, so a rotation
 * keeps the same side and relative height.
 */
package com.google.base.gui.widget

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import kotlin.math.max
import kotlin.math.min

/**
 * A container that can be dragged within its parent and snaps to its left or right edge when released.
 */
class FloatContainerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Longer and shorter side of the parent, taken once from its first non-zero measure;
     * updatePosition then swaps them by orientation instead of re-reading the parent.
     */
    private var longSide: Float = 0f

    private var shortSide: Float = 0f
    /**
     * Allowed translation range: left and top stay 0, while right and bottom are the free space
     * left in x and y once the view's own size is subtracted.
     */
    private val bounds: RectF = RectF()

    private var snappedLeft: Boolean = false
    /**
     * Vertical place as a fraction of bounds.bottom; 1 keeps the view at the bottom until the
     * first release sets it.
     */
    private var verticalRatio: Float = 1f

    private val gestureDetector =
            GestureDetector(
                    context,
                    object : GestureDetector.SimpleOnGestureListener() {
                        // Translation at the moment the finger went down; each scroll adds the
                        // total finger travel since then, not the per-event distance.
                        var startY: Float = 0F
                        var startX: Float = 0F

                        override fun onDown(e: MotionEvent): Boolean {
                            startX = translationX
                            startY = translationY

                            return true
                        }

                        override fun onScroll(
                                e1: MotionEvent,
                                e2: MotionEvent,
                                distanceX: Float,
                                distanceY: Float
                        ): Boolean {
                            // Raw screen coordinates are used because the view itself moves, which
                            // would shift any coordinates taken relative to the view; each axis is
                            // clamped to bounds.
                            translationX = max(startX + (e2.rawX - e1.rawX), bounds.left)
                                .let {
                                    min(it, bounds.right)
                                }
                            translationY = max(startY + (e2.rawY - e1.rawY), bounds.top)
                                .let {
                                    min(it, bounds.bottom)
                                }

                            return true
                        }

                        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                            performClick()
                            return true
                        }
                    }
            )
                .apply {
                    // With long press on, the detector stops reporting scrolls after a held press,
                    // which would freeze a slow drag.
                    setIsLongpressEnabled(false)
                }

    private fun updatePosition() {
        val parent = this.parent as View
        val parentWidth = parent.measuredWidth
        val parentHeight = parent.measuredHeight

        // The sides are set only once, and only after the parent has a measured size; until then
        // both stay 0.
        if (longSide == 0f && shortSide == 0f) {
            if (parentWidth > 0 && parentHeight > 0) {
                longSide = max(parentWidth, parentHeight).toFloat()
                shortSide = min(parentWidth, parentHeight).toFloat()
            }
        }

        // Example: parent 1080x1920 and view 200x200 give longSide 1920 and shortSide 1080;
        // portrait yields bounds 880 by 1720, and landscape yields 1720 by 880.
        val width = when (resources.configuration.orientation) {
            ORIENTATION_PORTRAIT -> shortSide
            else -> longSide
        } - measuredWidth
        val height = when (resources.configuration.orientation) {
            ORIENTATION_PORTRAIT -> longSide
            else -> shortSide
        } - measuredHeight

        bounds.set(0f, 0f, width, height)

        // Puts the view on the remembered side, for example x 880 when snapped right in portrait,
        // at the same relative height.
        translationX = if (!snappedLeft) width else 0f
        translationY = height * verticalRatio
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        updatePosition()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (changed) {
            updatePosition()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // The side is chosen by the midpoint: with a bounds width of 880, translationX 400 is
            // below 440, so the view snaps left and animates to 0.
            snappedLeft = translationX < bounds.width() / 2
            val targetX = if (snappedLeft) bounds.left else bounds.right

            ObjectAnimator.ofFloat(
                    this,
                    View.TRANSLATION_X,
                    translationX,
                    targetX
            )
                .setDuration(300)
                .start()

            // Taken from the translationY the drag has already set, so updatePosition can restore
            // the height after a rotation.
            verticalRatio = translationY / bounds.bottom
        }

        // Requested on every event so that ancestors such as scrolling containers don't take over
        // the drag.
        parent.requestDisallowInterceptTouchEvent(true)
        return gestureDetector.onTouchEvent(event)
    }
}
