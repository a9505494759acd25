/*
 * Clips its children to a rounded rectangle and strokes that outline over them, with the radius
 * given either as a dimension or as a fraction of the view's shorter side.
 */
package com.google.base.gui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.annotation.Px
import com.pelbelia.musicplayer.R
import kotlin.math.min

class RoundCornerLayout @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        @AttrRes defAttrStyle: Int = 0
) : FrameLayout(context, attributeSet, defAttrStyle) {

    /**
     * Rebuilt on each draw from the current measured size; the same path is stroked after the
     * children.
     */
    private var clipPath = Path()
    private var strokePaint = Paint().also {
        it.isAntiAlias = true
        it.style = Paint.Style.STROKE
    }
    @Px
    private var cornerRadius = 0f
    private var cornerType = 0

    init {
        // roundRadius is a dimension, or a fraction of the shorter side; its type is the corner type.
        context.obtainStyledAttributes(attributeSet, R.styleable.RoundCornerLayout, defAttrStyle, 0).apply {
            peekValue(R.styleable.RoundCornerLayout_roundRadius)?.let {
                cornerType = it.type
                // getFraction with both bases 1 returns the raw fraction, so 50% is stored as 0.5
                // and scaled at draw time.
                cornerRadius = if (it.type == TypedValue.TYPE_FRACTION) it.getFraction(1f, 1f) else it.getDimension(resources.displayMetrics)
            }
            recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        clipPath.reset()
        if (cornerRadius > 0f) {
            val width = measuredWidth.toFloat()
            val height = measuredHeight.toFloat()

            // Any other value type gives radius 0, so the clip becomes a plain rectangle.
            val radius = when (cornerType) {
                TypedValue.TYPE_DIMENSION -> cornerRadius
                // Example: 0.5 on a 200 by 100 view gives radius 50, which rounds each short side
                // into a full half circle.
                TypedValue.TYPE_FRACTION -> cornerRadius * min(width, height)
                else -> 0f
            }
            clipPath.addRoundRect(
                    RectF(0f, 0f, width, height),
                    floatArrayOf(
                            radius, radius, radius, radius,
                            radius, radius, radius, radius
                    ),
                    Path.Direction.CW
            )
            // Applied before super.dispatchDraw so every child is drawn inside the rounded shape.
            canvas.clipPath(clipPath)
        }

        super.dispatchDraw(canvas)

        if (cornerRadius > 0f) {
            // Drawn after the children, so the outline is stroked over their edge.
            canvas.drawPath(clipPath, strokePaint)
        }
    }
}
