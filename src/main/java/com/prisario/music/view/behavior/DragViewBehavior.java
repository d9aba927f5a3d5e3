/*
 * Lets a CoordinatorLayout child scroll with an AppBarLayout, but while dragEnable is false it
 * never intercepts ACTION_MOVE, so drags stay with the child; other actions still reach the parent
 * behavior.
 */
package com.prisario.music.view.behavior;

import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * ScrollingViewBehavior that refuses to take drags while dragging is disabled.
 */
public class DragViewBehavior extends AppBarLayout.ScrollingViewBehavior {
    /**
     * Starts false, so drags are refused until setDragEnable(true).
     */
    public boolean dragEnable;

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        if (!dragEnable && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }
}
