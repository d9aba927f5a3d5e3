package com.prisario.music.model.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.dispatch2.DelegatingTask;

/**
 * The duplicate finder's busy ring: an arc that turns while the scan runs (DelegatingTask kind 8
 * steps it) and comes to rest at the top once the scan is over.
 */
public class MusicScanProgressView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public final DelegatingTask updateTask = new DelegatingTask(this, 8);
    public float angle = 270.0f;
    public boolean spinning;
    public boolean stopPending;

    public MusicScanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFFFFFFF);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 24.0f;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        int color = paint.getColor();
        paint.setAlpha(48);
        canvas.drawOval(bounds, paint);
        paint.setColor(color);
        canvas.drawArc(bounds, angle, 90.0f, false, paint);
    }
}
