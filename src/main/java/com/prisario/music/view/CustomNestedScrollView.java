package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView that tells its listener, at the end of each gesture, that its children no
 * longer keep it and its parents from intercepting touches.
 */
public class CustomNestedScrollView extends NestedScrollView {
    public OnDispatchTouchEventListener dispatchTouchEventListener;

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        this.dispatchTouchEventListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if (dispatchTouchEventListener != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            dispatchTouchEventListener.onDisallowInterceptChanged(false);
        }
        return handled;
    }
}
