/*
 * Sends the touches of a FrameLayout to a ViewDragHelper that is driven by a BannerDragCallback
 * built with this layout. Touch handling starts only once onFinishInflate has taken a first child
 * as dragView. onMeasure derives the drag range from that child: maxPanelHeight is its measured
 * height and minPanelHeight is peekHeight capped to it, or the full height when no peek is set.
 * computeScroll steps any settle animation on each frame.
 */
package com.prisario.music.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import app.panel.BannerDragCallback;

/**
 * A banner whose dragView (its first child) is dragged up and down between showing
 * minPanelHeight and maxPanelHeight of it, by its {@link BannerDragCallback}; expanded tells which
 * end it last settled at, and slideOffset how far it is open.
 */
public class SlidingBannerLayout extends FrameLayout {
    public final BannerDragCallback dragCallback;
    public final ViewDragHelper dragHelper;
    public View dragView;
    public boolean expanded;
    public int peekHeight;
    public int minPanelHeight;
    public int maxPanelHeight;
    public float slideOffset;

    public SlidingBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The callback is built before the helper, which needs it at creation, and it is handed
        // this layout.
        dragCallback = new BannerDragCallback(this);
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    public static void setSlideOffset(SlidingBannerLayout panel, float offset) {
        panel.slideOffset = offset;
        panel.invalidate();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            dragView = getChildAt(0);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (dragView != null) {
            maxPanelHeight = dragView.getMeasuredHeight();
            // Recomputed only while unset or above the new maximum; example: peek 80 with height
            // 200 gives 80, peek 0 gives 200, and a later height of 60 gives min(80, 60) = 60.
            if (minPanelHeight == 0 || minPanelHeight > maxPanelHeight) {
                minPanelHeight = peekHeight > 0 ? Math.min(peekHeight, maxPanelHeight) : maxPanelHeight;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Without a dragView nothing is intercepted.
        return dragView != null && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the view one step and returns true while the settle is still
        // running, so another frame is requested.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
