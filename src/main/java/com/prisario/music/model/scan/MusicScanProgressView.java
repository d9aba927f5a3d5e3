package com.prisario.music.model.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.dispatch2.DelegatingTask;

/**
 * The spinning arc of the duplicate finder. DelegatingTask kind 8 turns it by 2 degrees every
 * 15 ms while spinning; DuplicatedFinderObserver pauses and resumes it.
 */
public class MusicScanProgressView extends View {
    public float angle = 270.0f;
    public boolean spinning;
    public boolean stopPending;
    public boolean paused;
    public boolean visible;
    public final DelegatingTask updateTask = new DelegatingTask(this, 8);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public MusicScanProgressView(Context context) {
        this(context, null);
    }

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
        super.onDraw(canvas);
        float stroke = Math.max(2.0f, Math.min(getWidth(), getHeight()) / 20.0f);
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(oval, angle, 90.0f, false, paint);
    }
}
