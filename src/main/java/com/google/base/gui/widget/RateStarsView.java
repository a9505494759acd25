/*
 * Five-star rating control that loops a hint until the user picks a rating: a hint star fades in,
 * slides across the row and fades out over 2 s while the rate counts up from 0. The shared switch
 * is autoAdvance, checked by advanceRunnable, the restart after each run and updateStars. The
 * first touch on a star clears it, which stops counting, hides the hint and cancels the animation.
 * The hint starts on the first window focus gain and restarts 1 s after each run ends.
 */
package com.google.base.gui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import app.common.base.Drawables;

import java.util.ArrayList;
import java.util.List;

public class RateStarsView extends FrameLayout {
    public OnRateSelectedListener onRateSelectedListener;
    
    public interface OnRateSelectedListener {
        
        void onRateSelected(int rate);
    }
    
    public List<ImageView>             stars;
    /**
     * Added after the star row, so the FrameLayout draws it on top of the stars.
     */
    public ImageView                   hoverStar;
    public final int                   selectedStarRes = Drawables.star_selected;
    public final int                   emptyStarRes    = Drawables.star_empty;
    public final int                   currentStarRes  = Drawables.star_current;
    public final int hintStarRes     = Drawables.star_hint;
    public       boolean               autoAdvance     = true;
    public       int                   selectedRate    = 0;
    public       AnimatorSet           animatorSet;
    /**
     * Raises the rate by one, capped at 5, and reposts itself every 333 ms while autoAdvance
     * holds. From 0 it reaches 5 after five runs, about 1.7 s, then keeps setting 5 until the
     * animation end removes it.
     */
    public final Runnable              advanceRunnable = new Runnable() {
        @Override public void run() {
            if (autoAdvance) {
                final int rate = Math.min(getSelectedRate() + 1, 5);
                setSelectedRate(rate);
                postDelayed(advanceRunnable, 333);
            }
        }
    };
    
    public RateStarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    
    public final void initViews() {
        final LinearLayout starsLayout = new LinearLayout(getContext());
        starsLayout.setOrientation(LinearLayout.HORIZONTAL);
        stars = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            final ImageView star = new ImageView(getContext());
            star.setImageResource(emptyStarRes);
            star.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            star.setScaleType(ImageView.ScaleType.CENTER_CROP);
            starsLayout.addView(star);
            stars.add(star);
        }
        addView(starsLayout);
        hoverStar = new ImageView(getContext());
        hoverStar.setLayoutParams(new LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        hoverStar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        hoverStar.setImageResource(hintStarRes);
        addView(hoverStar);
        
        updateStars();
    }
    
    public final void updateStars() {
        for (int i = 0; i < stars.size(); i++) {
            final ImageView star = stars.get(i);
            // With rate 3, pos is 2: stars 0 and 1 show selected, star 2 shows current, and stars
            // 3 and 4 show empty. Rate 0 gives pos -1, so every star is empty.
            final int pos = selectedRate - 1;
            if (i < pos) {
                star.setImageResource(selectedStarRes);
            } else if (i == pos) {
                star.setImageResource(currentStarRes);
            } else {
                star.setImageResource(emptyStarRes);
            }
        }
        if (autoAdvance) {
            hoverStar.setImageResource(hintStarRes);
            hoverStar.setVisibility(View.VISIBLE);
        } else {
            // animatorSet is null before the first hint run.
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            hoverStar.clearAnimation();
            hoverStar.setVisibility(View.INVISIBLE);
        }
    }
    
    public final void startHintAnimation() {
        // 透明度渐现
        final ObjectAnimator appearanceAnimator = ObjectAnimator.ofFloat(hoverStar, "alpha", 0, 1);
        appearanceAnimator.setDuration(200);
        // 透明度渐隐
        final ObjectAnimator hiddenAnimator = ObjectAnimator.ofFloat(hoverStar, "alpha", 1, 0);
        hiddenAnimator.setDuration(200);
        // The fade-out starts at 1800 ms and lasts 200 ms, so it ends together with the 2000 ms
        // slide.
        hiddenAnimator.setStartDelay(1800);
        
        // 滑动
        final float value = getMeasuredWidth() - hoverStar.getMeasuredWidth() * 3f / 4;
        // The slide distance is the view width minus three quarters of the hint star width: a 500
        // px view with a 100 px star gives 500 - 75 = 425. Right-to-left layouts slide the same
        // distance the other way.
        final float endVal = ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL ? -value : value;
        final ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(hoverStar, "translationX", 0, endVal);
        slideAnimator.setDuration(2000);
        
        // Each run replaces the field with a new set, so the cancel in updateStars reaches only
        // the latest run.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(appearanceAnimator, hiddenAnimator, slideAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // Stops the counter and schedules the next run 1 s later; a rating chosen during that
            // second clears autoAdvance and ends the loop.
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeCallbacks(advanceRunnable);
                postDelayed(new Runnable() {
                    @Override public void run() {
                        if (autoAdvance) {
                            startHintAnimation();
                        }
                    }
                }, 1000);
            }
            
            // Every run resets the rate to 0 and starts the 333 ms counter, so the hint always
            // counts up from an empty row.
            @Override public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setSelectedRate(0);
                postDelayed(advanceRunnable, 333);
            }
        });
        try {
            animatorSet.start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    
    public int getSelectedRate() {
        return selectedRate;
    }
    
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        // Every touch action passes through this hit test, so dragging onto another star after a
        // first pick changes the rate again.
        for (int i = 0; i < stars.size(); i++) {
            final ImageView star = stars.get(i);
            if (x >= star.getX() && x < star.getX() + star.getMeasuredWidth()
                && y >= star.getY() && y < star.getY() + star.getMeasuredHeight()) {
                // Touching the already selected star neither re-notifies nor redraws, unless the
                // hint counted up to it. The listener is called before the hint is switched off.
                if (i + 1 != selectedRate || autoAdvance) {
                    selectedRate = i + 1;
                    if (onRateSelectedListener != null) {
                        onRateSelectedListener.onRateSelected(selectedRate);
                    }
                    autoAdvance = false;
                    updateStars();
                }
                break;
            }
        }
        // Consumes every event, hit or miss, so later actions of the same gesture keep arriving.
        return true;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Sends all touches to this view's onTouchEvent rather than to the child image views.
        return true;
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && autoAdvance) {
            // Only the first focus gain starts the hint; after that the onAnimationEnd loop
            // restarts it, so regaining focus never starts a second loop.
            if (animatorSet == null) {
                startHintAnimation();
            }
        }
    }
    
    public void setOnRateSelectedListener(OnRateSelectedListener onRateSelectedListener) {
        this.onRateSelectedListener = onRateSelectedListener;
    }
    
    public void setSelectedRate(int selectedRate) {
        // There is no range check: 7 shows every star as selected, and a negative value shows
        // every star empty.
        this.selectedRate = selectedRate;
        updateStars();
    }
}
