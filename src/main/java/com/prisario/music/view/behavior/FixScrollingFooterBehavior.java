/*
 * A CoordinatorLayout behavior for a scrolling view placed below an AppBarLayout. It pads the
 * view's bottom by the part of the bar's scroll range that is still on screen.
 * onDependentViewChanged keeps that padding in step with the bar. setDragEnable decides whether
 * move events may be intercepted, and they are not intercepted until it is called with true.
 */
package com.prisario.music.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

@Keep
public class FixScrollingFooterBehavior extends AppBarLayout.ScrollingViewBehavior {
    private boolean mDragEnable;

    public FixScrollingFooterBehavior() {
    }

    public FixScrollingFooterBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public boolean onDependentViewChanged(CoordinatorLayout coordinatorLayout, View child, View dependency) {
        boolean changed = super.onDependentViewChanged(coordinatorLayout, child, dependency);
        if (dependency instanceof AppBarLayout) {
            AppBarLayout appBarLayout = (AppBarLayout) dependency;
            // With a scroll range of 200, the padding is 200 while the bar is fully expanded (top
            // 0) and 150 after it has moved up 50 px (top -50).
            int footerBottom = appBarLayout.getTotalScrollRange() + appBarLayout.getTop();
            // 修复footer是否回到原位置
            if (footerBottom != child.getPaddingBottom()) {
                child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), footerBottom);
                // Reporting a change makes CoordinatorLayout treat the child as modified by this
                // behavior.
                changed = true;
            }
        }
        return changed;
    }

    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        // Only ACTION_MOVE is filtered; down and up events still reach the base behavior.
        if (!mDragEnable && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    public void setDragEnable(boolean dragEnable) {
        mDragEnable = dragEnable;
    }
}
