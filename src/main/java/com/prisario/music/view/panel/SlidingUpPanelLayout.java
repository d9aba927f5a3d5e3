/*
 * Lays out its second child as a panel whose top moves between collapsedTop (the height minus
 * peekHeight, leaving peekHeight in view) and 0; slideOffset maps that range onto 0..1. A
 * ViewDragHelper drags and settles the panel, and a release opens or closes it by fling direction,
 * or by whether it is past halfway. When the helper goes idle, setState records the state it
 * settled in and tells each listener, iterating a copy of the list. setPanelState jumps straight
 * to a state when there is no panel or before layout, and otherwise slides, keeping the requested
 * state in settleTarget so that ANCHORED or HIDDEN is what gets reported. onLayout places the
 * panel from slideOffset on every layout pass.
 */
package com.prisario.music.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import app.panel.PanelState;
import app.panel.SlidingBannerController;
import app.util.AppUtils;

import java.util.ArrayList;

/**
 * A layout of two children: the content, and a panel that peeks peekHeight from the bottom and
 * slides up over the content when dragged or opened. Its {@link SlidingBannerController}s hear each
 * state the panel settles in.
 */
public class SlidingUpPanelLayout extends FrameLayout {
    /**
     * Told in the order they were added; setState iterates a copy, so a listener may add or remove
     * listeners during its callback.
     */
    public final ArrayList<SlidingBannerController> listeners = new ArrayList<>();
    public final ViewDragHelper dragHelper;
    /**
     * DRAGGING while the finger moves the panel.
     */
    public PanelState panelState = PanelState.COLLAPSED;
    public int peekHeight;
    /** 0 collapsed, 1 expanded. */
    public float slideOffset;
    /**
     * The state asked for by setPanelState while its slide runs; a new drag clears it, so the
     * drag's own end position decides the state.
     */
    private PanelState settleTarget;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 64dp of the panel stays in view when collapsed.
        peekHeight = AppUtils.dpToPx(context, 64);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the panel can be captured; the content child never moves.
                return child == getPanel();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // A nonzero range lets the helper start vertical drags.
                return collapsedTop();
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Keeps the top within 0..collapsedTop, so the panel never goes above the layout
                // or below its peek.
                return Math.max(0, Math.min(collapsedTop(), top));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Example: height 1000 and peek 200 give collapsedTop 800, so top 200 gives 1 -
                // 0.25 = 0.75; the check avoids dividing by zero when the layout is no taller than
                // the peek.
                slideOffset = collapsedTop() == 0 ? 0 : 1f - (float) top / collapsedTop();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A negative yvel is an upward fling; with no vertical speed, being past halfway
                // decides.
                boolean open = yvel < 0 || (yvel == 0 && slideOffset > 0.5f);
                dragHelper.settleCapturedViewAt(releasedChild.getLeft(), open ? 0 : collapsedTop());
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_DRAGGING) {
                    settleTarget = null;
                    panelState = PanelState.DRAGGING;
                } else if (state == ViewDragHelper.STATE_IDLE) {
                    PanelState target = settleTarget;
                    settleTarget = null;
                    // After a plain drag there is no target, so only an offset of exactly 1 counts
                    // as EXPANDED; a settle to top 0 yields that through onViewPositionChanged.
                    setState(target != null ? target
                            : slideOffset >= 1f ? PanelState.EXPANDED : PanelState.COLLAPSED);
                }
            }
        });
    }

    /** The sliding child (the second), or null while there is none. */
    public final View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    public final int collapsedTop() {
        // Clamped at 0, so a layout shorter than the peek gives 0 instead of a negative top.
        return Math.max(0, getHeight() - peekHeight);
    }

    public final void setState(PanelState state) {
        // A repeated state is not reported again.
        if (panelState == state) {
            return;
        }
        panelState = state;
        for (SlidingBannerController listener : new ArrayList<>(listeners)) {
            listener.onStateChanged(state);
        }
    }

    /**
     * Slides the panel open (EXPANDED or ANCHORED), closed (COLLAPSED) or out of sight (HIDDEN).
     */
    public void setPanelState(PanelState state) {
        View panel = getPanel();
        int top = state == PanelState.EXPANDED || state == PanelState.ANCHORED ? 0
                : state == PanelState.HIDDEN ? getHeight() : collapsedTop();
        // With no panel or before layout the offset and state are set at once, and onLayout places
        // the panel later; HIDDEN gets offset 0 but onLayout checks for it separately.
        if (panel == null || !isLaidOut()) {
            slideOffset = state == PanelState.EXPANDED || state == PanelState.ANCHORED ? 1f : 0f;
            setState(state);
            return;
        }
        settleTarget = state;
        // smoothSlideViewTo returns false when the panel is already at the target, and then the
        // state is set at once instead of waiting for the idle callback.
        if (dragHelper.smoothSlideViewTo(panel, panel.getLeft(), top)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            settleTarget = null;
            setState(state);
        }
    }

    public boolean isPanelOpen() {
        return panelState == PanelState.EXPANDED || panelState == PanelState.ANCHORED;
    }

    /**
     * Back closes an open panel; true when it did.
     */
    public boolean handleBackPressed() {
        if (isPanelOpen()) {
            setPanelState(PanelState.COLLAPSED);
            return true;
        }
        return false;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View panel = getPanel();
        if (panel != null) {
            // Example: collapsedTop 800 and offset 0.75 give top 200, so a relayout keeps the
            // panel where it was dragged or settled.
            int panelTop = panelState == PanelState.HIDDEN ? getHeight() : Math.round(collapsedTop() * (1f - slideOffset));
            panel.layout(0, panelTop, panel.getMeasuredWidth(), panelTop + panel.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getPanel() == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Keeps the slide started by release or setPanelState running, one step per frame.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
