/*
 * Wraps one scrollable child inside a ViewPager2 and decides, for each gesture, whether the pager
 * or the child receives the touch stream. It never intercepts touches itself.
 * onInterceptTouchEvent only toggles requestDisallowInterceptTouchEvent on its ancestors, based on
 * the nearest ViewPager2 ancestor's orientation, whether the first child can scroll, and the angle
 * of the drag measured from ACTION_DOWN.
 */
package com.google.base.gui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.ORIENTATION_HORIZONTAL
import androidx.viewpager2.widget.ViewPager2.ORIENTATION_VERTICAL
import kotlin.math.sign

/** Layout to wrap a scrollable component inside a ViewPager2. */

class NestedScrollableHost(context: Context, attrs: AttributeSet?) :
        FrameLayout(context, attrs) {
    private var touchSlop = 0
    private var initialX = 0f
    private var initialY = 0f
    /**
     * Walks up the parent chain to the nearest ViewPager2; null when there is none, which turns
     * intercept handling off.
     */
    private val parentViewPager: ViewPager2?
        get() {
            var v: View? = parent as? View
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return v as? ViewPager2
        }

    private val child: View? get() = if (childCount > 0) getChildAt(0) else null

    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        // A positive delta (finger moving right or down) reveals content before the current one,
        // so it checks direction -1.
        val direction = -delta.sign.toInt()
        return when (orientation) {
            ORIENTATION_HORIZONTAL -> child?.canScrollHorizontally(direction) ?: false
            ORIENTATION_VERTICAL -> child?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private fun handleInterceptTouchEvent(e: MotionEvent) {
        val orientation = parentViewPager?.orientation ?: return

        // A child that can't scroll either way leaves the pager in full control.
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) {
            return
        }

        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                initialX = e.x
                initialY = e.y
                // Blocks ancestors at first touch so the pager can't grab the gesture before its
                // direction is known.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - initialX
                val dy = e.y - initialY
                val isVpHorizontal = orientation == ORIENTATION_HORIZONTAL

                // Movement along the pager's axis counts half, so a drag counts as perpendicular
                // once cross-axis travel exceeds half the along-axis travel; for a horizontal
                // pager, dx 30 and dy 20 scale to 15 and 20, which is perpendicular.
                val scaledDx = Math.abs(dx) * if (isVpHorizontal) .5f else 1f
                val scaledDy = Math.abs(dy) * if (isVpHorizontal) 1f else .5f

                if (scaledDx > touchSlop || scaledDy > touchSlop) {
                    // Perpendicular drags release the ancestors; drags along the pager's axis stay
                    // with the child while it can still scroll that way, and otherwise go to the
                    // pager.
                    if (isVpHorizontal == (scaledDy > scaledDx)) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        if (canChildScroll(orientation, if (isVpHorizontal) dx else dy)) {
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        handleInterceptTouchEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }
}
