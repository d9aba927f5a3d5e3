/*
 * A FrameLayout that shrinks the drawing of its content, but never enlarges it, so the first
 * child's fixed layout size fits inside the padding. onMeasure works out the scale and
 * dispatchDraw applies it around the centre. Every touch is consumed here, so children never
 * receive touch events.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ZoomFrameLayout extends FrameLayout {

    public float scale = 1.0f;

    public ZoomFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Only drawing is scaled; children keep their measured size.
        canvas.scale(scale, scale, getWidth() / 2.0f, getHeight() / 2.0f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            int widthSpaceSize = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int heightSpaceSize = View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getChildAt(0).getLayoutParams();
            // MATCH_PARENT and WRAP_CONTENT are negative, so only explicit pixel sizes limit the
            // scale. For example, 300 px of room for a 600 px wide child of fitting height gives
            // min(0.5, 1.0) = 0.5.
            float width = params.width;
            float height = params.height;
            scale = Math.min(width > 0 ? Math.min(1.0f, widthSpaceSize / width) : 1.0f,
                    height > 0 ? Math.min(1.0f, heightSpaceSize / height) : 1.0f);
        } else {
            scale = 1.0f;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        return true;
    }
}
