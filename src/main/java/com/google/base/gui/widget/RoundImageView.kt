/*
 * Image view that, when its radius attribute is set and fits the view, clips the drawn image to a
 * rounded rectangle and strokes the outline on top.
 */
package com.google.base.gui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet

import androidx.annotation.AttrRes
import androidx.annotation.Px
import androidx.appcompat.widget.AppCompatImageView
import com.pelbelia.musicplayer.R

class RoundImageView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        @AttrRes defAttrStyle: Int = 0
) : AppCompatImageView(context, attributeSet, defAttrStyle) {
    private var clipPath = Path()
    /**
     * No width or color is set, so the outline uses the Paint defaults, which give a black
     * hairline.
     */
    private var strokePaint = Paint().also {
        it.isAntiAlias = true
        it.style = Paint.Style.STROKE
    }

    @Px
    private var cornerRadius = 0f

    init {
        context.obtainStyledAttributes(attributeSet, R.styleable.RoundImageView, defAttrStyle, 0).apply {
            // Only a dimension is read; a missing attribute leaves 0, which turns rounding off.
            cornerRadius = getDimension(R.styleable.RoundImageView_roundRadius, 0f)
            recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val width = measuredWidth.toFloat()
        val height = measuredHeight.toFloat()

        var canRound = false
        // Rounds only when both sides are at least two radii; otherwise the image draws
        // unclipped.
        if (cornerRadius > 0f && width >= 2 * cornerRadius && height >= 2 * cornerRadius) {
            clipPath.apply {
                canRound = true
                reset()
                // Each corner is a quadratic curve with its control point at the rectangle's
                // corner, which approximates a quarter circle of the given radius.
                moveTo(cornerRadius, 0f)

                // Top border
                lineTo(width - cornerRadius, 0f)
                quadTo(width, 0f, width, cornerRadius)

                // Right border
                lineTo(width, height - cornerRadius)
                quadTo(width, height, width - cornerRadius, height)

                // Bottom border
                lineTo(cornerRadius, height)
                quadTo(0f, height, 0f, height - cornerRadius)

                // Left border
                lineTo(0f, cornerRadius)
                quadTo(0f, 0f, cornerRadius, 0f)
            }
            canvas.clipPath(clipPath)
        }

        super.onDraw(canvas)

        // The flag keeps a path left over from an earlier draw from being stroked when this draw
        // did not rebuild it.
        if (canRound) {
            canvas.drawPath(clipPath, strokePaint)
        }
    }
}
