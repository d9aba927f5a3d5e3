/*
 * Frame layout whose first child can be dragged away to dismiss it. It intercepts every touch,
 * feeds each one to a ViewDragHelper driven by DragDismissCallback, and forwards events to the
 * child itself, replacing one event with a cancel once the callback reports a locked edge. When
 * settling ends after the callback has set dismissed, computeScroll posts ActionRunnable.
 * setDisallowInterceptTouchEvent turns dragging off while touches still reach the child.
 */
package com.prisario.music.model.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import app.ui.dispatch.ActionRunnable;
import app.ui.dispatch.DragDismissCallback;
import app.ui.dispatch.DragDismissListener;

import java.util.WeakHashMap;

import app.util.Logger;

public class DragDismissLayout extends FrameLayout {

    public final int touchSlop;
    public View content;
    public DragDismissListener slideListener;
    public boolean disallowIntercept;
    public boolean cancelSent;
    public int allowedOrientation = 7;
    public final ViewDragHelper dragHelper;
    public final DragDismissCallback dragCallback;

    public DragDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.dragCallback = new DragDismissCallback(this);
        this.dragHelper = ViewDragHelper.create(this, this.dragCallback);
    }

    @Override
    public final void computeScroll() {
        // continueSettling(true) steps the release animation and returns true while it still runs;
        // each frame must request the next one with postInvalidateOnAnimation, or the animation
        // stalls.
        if (this.dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (this.dragCallback.dismissed) {
            // Cleared before posting so that later computeScroll calls do not post the runnable
            // again.
            this.dragCallback.dismissed = false;
            this.post(new ActionRunnable(this, 0));
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // The first child is the draggable content; with no child it stays null, and touches are
        // then consumed without being forwarded.
        this.content = this.getChildAt(0);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // The helper sees the event to track its drag state, but its answer is ignored: returning
        // true routes every event, the first DOWN included, to onTouchEvent, which forwards to the
        // child itself.
        this.dragHelper.shouldInterceptTouchEvent(event);
        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Reset on each new gesture so that every gesture can send its own cancel to the
                // child.
                this.cancelSent = false;
            }

            if (!this.disallowIntercept) {
                this.dragHelper.processTouchEvent(event);
            }

            if (this.content == null) {
                return true;
            } else {
                // Once a drag has started, the child gets a single cancel event
                if (!this.disallowIntercept && !this.cancelSent && this.dragCallback.lockedEdge
                        != 0) {
                    this.cancelSent = true;
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    this.content.dispatchTouchEvent(cancelEvent);
                } else {
                    this.content.dispatchTouchEvent(event);
                }

                return true;
            }
        } catch (Exception e) {
            // Any exception while handling the event is swallowed, and the event still counts as
            // consumed.
            boolean debug = Logger.inCompany;
            return true;
        }
    }

    /**
     * Children cannot turn off interception here; only setDisallowInterceptTouchEvent changes it.
     */
    @Override
    public final void requestDisallowInterceptTouchEvent(boolean disallow) {
    }

    public void setAllowedOrientation(int orientation) {
        this.allowedOrientation = orientation;
    }

    public void setDisallowInterceptTouchEvent(boolean disallow) {
        this.disallowIntercept = disallow;
        if (this.disallowIntercept) {
            // abort stops any drag or settle in progress, because the helper gets no more events
            // while the flag is set.
            this.dragHelper.abort();
        }
    }

    public void setOnSlideCompleteListener(DragDismissListener listener) {
        this.slideListener = listener;
    }
}
