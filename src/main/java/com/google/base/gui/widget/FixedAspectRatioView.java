/*
 * Frame layout whose height is derived from its measured width and a width-to-height ratio, read
 * from a "w:h" attribute or set in code.
 */
package com.google.base.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.common.base.Styleables;

public class FixedAspectRatioView extends FrameLayout {
    
    public float       aspectRatio;
    
    public FixedAspectRatioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        readAttributes(context, attrs);
    }
    
    public FixedAspectRatioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }
    
    /**
     * With no attrs the ratio stays 0 and onMeasure leaves the height alone. An empty attribute
     * means "1:1", which gives 1.0, and "16:9" gives about 1.778. A value without ':' throws
     * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
     */
    public void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) return;
        final TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.FixedAspectRatioView);
        try {
            String ratioString = ta.getString(Styleables.FixedAspectRatioView_aspectRatio);
            if (TextUtils.isEmpty(ratioString)) {
                ratioString = "1:1";
            }
            final String[] nums = ratioString.split(":");
            aspectRatio = Float.parseFloat(nums[0]) / Float.parseFloat(nums[1]);
        } finally {
            ta.recycle();
        }
    }
    
    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (aspectRatio > 0) {
            // Width 1080 with ratio 16:9 gives 1080 / 1.7778 ≈ 607.5, truncated to an exact height
            // of 607; a ratio of 0 or below keeps the parent's height spec.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / aspectRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    public void setAspectRatio(float aspectRatio) {
        // Requests layout only when the value actually changes.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }
}
