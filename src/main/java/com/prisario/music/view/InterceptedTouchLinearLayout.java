/*
 * A LinearLayout that consumes every touch event reaching its own onTouchEvent, so touches its
 * children leave unhandled stop here instead of going on to its parent.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptedTouchLinearLayout extends LinearLayout {
    public InterceptedTouchLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return true;
    }

    public InterceptedTouchLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
