/*
 * A LoopViewPager whose touch paging can be switched off. While noScroll is set it neither
 * intercepts nor handles touches; otherwise it behaves like LoopViewPager.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prisario.music.view.viewpager.LoopViewPager;

public class NoScrollLoopViewPager extends LoopViewPager {
    public boolean noScroll = false;

    public NoScrollLoopViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // While noScroll is set, never intercepts, so children always get the gesture first.
        if (this.noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.noScroll) {
            // Returning false also leaves touches that reach this view unconsumed, so they pass
            // back to the parent.
            return false;
        }
        return super.onTouchEvent(motionEvent);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
}
