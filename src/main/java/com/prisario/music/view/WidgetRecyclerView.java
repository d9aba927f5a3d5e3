/*
 * A RecyclerView that decides, once per gesture, whether its parent may intercept touches. Each
 * ACTION_DOWN blocks parent interception and records the start point. The first ACTION_MOVE that
 * travels at least the touch slop hands vertical drags back to the parent. Both constructors
 * switch off item change animations.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class WidgetRecyclerView extends RecyclerView {
    /**
     * Scaled system touch slop in pixels; a move shorter than this on both axes is not treated as
     * a drag.
     */
    public final float touchSlop;
    /**
     * Down coordinates of the current gesture; a zero on either axis disables the move check in
     * dispatchTouchEvent.
     */
    public int downX, downY;

    public WidgetRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        // With change animations off, notifyItemChanged rebinds rows in place instead of
        // cross-fading old and new views.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    public WidgetRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action != 0) { // 如果action不是ACTION_DOWN
            // Action 2 is ACTION_MOVE. Example with a slop of 24: a down at (100, 200) and a move
            // to (105, 230) give offsets 5 and 30. 30 reaches the slop and exceeds 5, so the
            // parent may intercept again. A mainly horizontal move keeps the parent blocked for
            // the rest of the gesture.
            if (action == 2 && downX != 0 && downY != 0) {
                float offsetX = Math.abs(event.getX() - downX);
                float offsetY = Math.abs(event.getY() - downY);
                if (offsetX >= touchSlop || offsetY >= touchSlop) {
                    if (offsetY > offsetX) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    // Zeroing both coordinates ends the check, so later moves in this gesture
                    // cannot change the decision.
                    downX = downY = 0;
                }
            }
        } else { // 如果是ACTION_DOWN
            getParent().requestDisallowInterceptTouchEvent(true);
            downX = (int) event.getX(); // 记录ACTION_DOWN的坐标
            downY = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }
}
