/*
 * Draws one small dot view per page of a ViewPager and animates the dot of the selected page.
 * setViewPager must be called first: it rebuilds the dots from the adapter count, registers this
 * view as the pager's page-change listener and selects the pager's current item. Each page event
 * goes to an optional outer listener first. onPageSelected then swaps drawables and moves the two
 * shared animators from the old dot to the new one. Size, margin, drawables and animators come
 * from XML attributes or defaults fixed at construction.
 */
package com.prisario.music.view.viewpager;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.customview.widget.CurveInterpolator;

import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import sound.effect.equalizer.musicplayer.R;

import v7.SeekBarStyleable;

public class CircleIndicator extends LinearLayout implements OnPageChangeListener {

    public androidx.viewpager.widget.ViewPager viewPager;
    /**
     * Optional outer listener; every pager callback is passed on to it before this view reacts.
     */
    public OnPageChangeListener pageChangeListener;
    public int indicatorWidth;
    public int indicatorHeight;
    public int indicatorMargin;

    public int animatorResId;
    public int selectedAnimatorResId;
    public int selectedDrawableResId;
    public int unselectedDrawableResId;

    /**
     * Both animators are single shared instances that move from dot to dot, so each one runs on at
     * most one dot at a time.
     */
    public final Animator unselectedAnimator;
    public final Animator selectedAnimator;

    /**
     * Index of the dot now shown as selected; onPageSelected reads it to find the dot to unselect.
     */
    public int currentPosition;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        animatorResId = R.anim.scale_with_alpha;
        selectedAnimatorResId = -1;
        selectedDrawableResId = R.drawable.white_radius;
        unselectedDrawableResId = R.drawable.white_radius;
        currentPosition = 0;

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, SeekBarStyleable.CIRCLE_INDICATOR);
            // Attributes are read by index from the styleable array; -1 marks an attribute that
            // was not set and is replaced below.
            indicatorWidth = array.getDimensionPixelSize(6, -1);
            indicatorHeight = array.getDimensionPixelSize(4, -1);
            indicatorMargin = array.getDimensionPixelSize(5, -1);
            animatorResId = array.getResourceId(0, R.anim.scale_with_alpha);
            selectedAnimatorResId = array.getResourceId(1, -1);
            selectedDrawableResId = array.getResourceId(2, R.drawable.music_play_indicator_unselected);
            unselectedDrawableResId = array.getResourceId(3, R.drawable.music_play_indicator_unselected);
            array.recycle();
        }

        // Unset sizes fall back to 5 dp rounded to pixels, e.g. density 2.0 gives 5*2.0+0.5 =
        // 10.5, cast to 10 px.
        indicatorWidth = indicatorWidth == -1 ? (int) (5 * getResources().getDisplayMetrics().density + 0.5f) : indicatorWidth;
        indicatorHeight = indicatorHeight == -1 ? (int) (5 * getResources().getDisplayMetrics().density + 0.5f) : indicatorHeight;
        indicatorMargin = indicatorMargin == -1 ? (int) (5 * getResources().getDisplayMetrics().density + 0.5f) : indicatorMargin;

        selectedAnimator = AnimatorInflater.loadAnimator(context, animatorResId);
        // Without a second animator resource, the unselected animator is a separate copy of the
        // main one with its own interpolator; otherwise that resource is loaded instead.
        if (selectedAnimatorResId == -1) {
            unselectedAnimator = AnimatorInflater.loadAnimator(context, animatorResId);
            unselectedAnimator.setInterpolator(new CurveInterpolator(6));
        } else
            unselectedAnimator = AnimatorInflater.loadAnimator(context, selectedAnimatorResId);
    }

    public void setViewPager(androidx.viewpager.widget.ViewPager vp) {
        viewPager = vp;
        // Reset so the first onPageSelected call unselects dot 0, which exists whenever the
        // adapter has items.
        currentPosition = 0;
        removeAllViews();
        int itemCount = viewPager.getAdapter().getCount();
        if (itemCount > 0) {
            // The first dot starts with the selected drawable; the rest start unselected.
            addIndicator(selectedDrawableResId, selectedAnimator);
            for (int i = 1; i < itemCount; i++) {
                addIndicator(unselectedDrawableResId, unselectedAnimator);
            }
        }
        viewPager.setOnPageChangeListener(this);
        onPageSelected(viewPager.getCurrentItem());
    }

    public final void addIndicator(int resId, Animator animator) {
        // Ending first snaps the previous target to the final animated values before the shared
        // animator moves to the new dot.
        if (animator.isRunning()) {
            animator.end();
        }
        View indicator = new View(getContext());
        indicator.setBackgroundResource(resId);
        addView(indicator, indicatorWidth, indicatorHeight);
        LinearLayout.LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.leftMargin = params.rightMargin = indicatorMargin;
        indicator.setLayoutParams(params);
        animator.setTarget(indicator);
        animator.start();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        // Both animators are ended before they move, so the dots they were running on are left in
        // their end state.
        if (unselectedAnimator.isRunning()) {
            unselectedAnimator.end();
        }
        if (selectedAnimator.isRunning()) {
            selectedAnimator.end();
        }
        // Unselect runs before select: when position equals currentPosition the same dot is
        // handled twice and ends with the selected drawable and animator.
        View indicator = getChildAt(currentPosition);
        indicator.setBackgroundResource(unselectedDrawableResId);
        unselectedAnimator.setTarget(indicator);
        unselectedAnimator.start();

        indicator = getChildAt(position);
        indicator.setBackgroundResource(selectedDrawableResId);
        selectedAnimator.setTarget(indicator);
        selectedAnimator.start();

        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Requires setViewPager first, since the pager must exist to register this view as its
        // listener; the outer listener only receives events passed through this view.
        if (viewPager == null) {
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        }
        pageChangeListener = listener;
        viewPager.setOnPageChangeListener(this);

    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public void setIndicatorColor(int color) {
        for (int indext = 0; indext < getChildCount(); indext++) {
            // The multiply value 1 drops the red and green of each background and scales blue to
            // at most 1, then color is added, so each dot shows roughly color with its alpha
            // unchanged.
            getChildAt(indext).getBackground().setColorFilter(new LightingColorFilter(1, color));
        }
    }

}
