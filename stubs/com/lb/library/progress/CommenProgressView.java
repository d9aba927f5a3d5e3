package com.lb.library.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Stand-in for the maker's library class com.lb.library.progress.CommenProgressView: an indeterminate progress
 * indicator that turns its drawable round its centre, one turn per animation duration, while it is attached.
 */
public class CommenProgressView extends View {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private Drawable drawable;

    public CommenProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> invalidate());
    }

    public void setAnimationDuration(int duration) {
        animator.setDuration(duration);
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void setAnimationRepeatMode(int repeatMode) {
        animator.setRepeatMode(repeatMode);
    }

    public void setProgressDrawable(Drawable drawable) {
        this.drawable = drawable;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        drawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        int save = canvas.save();
        canvas.rotate((Float) animator.getAnimatedValue(), getWidth() / 2f, getHeight() / 2f);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }
}
