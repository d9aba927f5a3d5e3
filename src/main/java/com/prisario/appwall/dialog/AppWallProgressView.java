package com.prisario.appwall.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.dispatch.TaskRunner;

/**
 * The gift wall's loading mark: a dot whose alpha pulses between about 55 and 200 while the view
 * is attached (TaskRunner kind 1 steps it every 30 ms).
 */
public final class AppWallProgressView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final TaskRunner pulseTask = new TaskRunner(this, 1);
    public int alphaValue = 200;
    public boolean fadingOut = true;

    public AppWallProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(pulseTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(pulseTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAlpha(alphaValue);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 4f, paint);
    }
}
