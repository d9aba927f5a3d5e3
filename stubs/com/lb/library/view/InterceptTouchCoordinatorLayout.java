package com.lb.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Stand-in for the maker's library class com.lb.library.view.InterceptTouchCoordinatorLayout: a CoordinatorLayout
 * whose interception of its children's touches can be switched off.
 */
public class InterceptTouchCoordinatorLayout extends CoordinatorLayout {
    private boolean interceptTouchEvent = true;

    public InterceptTouchCoordinatorLayout(Context context) {
        super(context);
    }

    public InterceptTouchCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchEvent(boolean intercept) {
        interceptTouchEvent = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouchEvent && super.onInterceptTouchEvent(ev);
    }
}
