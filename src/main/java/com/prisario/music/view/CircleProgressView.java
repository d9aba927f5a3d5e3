/*
 * Draws a progress ring in two passes over the same bounds: a faint full circle in the progress
 * colour, then an arc in the full colour. The arc starts at the top and its length is the progress
 * share of max. Each setter stores its value and calls invalidate, so the next onDraw shows it.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with progress out of max, over a faint full ring.
 */
public class CircleProgressView extends View {
    public int max = 100;
    public int progress;
    public int progressColor = 0xFFFFFFFF;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMax(int max) {
        // Keeping max at 1 or more means the division in onDraw can never be by zero.
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 16f);
        paint.setStrokeWidth(stroke);
        // Insetting by half the stroke keeps the whole stroke inside the view, since a stroke is
        // centred on the oval's edge.
        bounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        // Masking the alpha with 0x33 turns an opaque colour into the faint track behind the arc.
        paint.setColor(progressColor & 0x33FFFFFF);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(progressColor);
        // Progress is clamped to 0..max first; for example 25 of 100 sweeps 90 degrees clockwise
        // from -90, which is the top.
        canvas.drawArc(bounds, -90, 360f * Math.max(0, Math.min(max, progress)) / max, false, paint);
    }
}
