/*
 * Keeps the picked colour as three HSV numbers and derives both the drawing and the reported
 * colour from them. onSizeChanged lays out the square and the hue bar, and onDraw and onTouchEvent
 * both rely on that layout. A touch writes either the hue or the saturation and value into hsv,
 * redraws, and passes the new colour to the listener.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * HSV colour picker: a saturation and value square with a hue bar at its right. Touches pick a
 * colour and tell the {@link ColorPickerListener}; setColor shows a colour without telling it.
 */
public class ColorPickerView extends View {
    /**
     * Hue is in degrees, 0..360; saturation and value are 0..1. Touch input writes them directly,
     * and setColor fills them through Color.colorToHSV.
     */
    public final float[] hsv = {0f, 1f, 1f};
    public final RectF squareRect = new RectF();
    public final RectF hueRect = new RectF();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ColorPickerListener listener;
    /**
     * Set only on ACTION_DOWN, so a drag that starts on the hue bar keeps changing the hue even
     * after it moves over the square.
     */
    public boolean trackingHue;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setColor(Color.WHITE);
        markerPaint.setStrokeWidth(3f * getResources().getDisplayMetrics().density);
    }

    public void setOnColorChangedListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        float gap = 16f * getResources().getDisplayMetrics().density;
        float hueWidth = 24f * getResources().getDisplayMetrics().density;
        squareRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight() - hueWidth - gap, h - getPaddingBottom());
        hueRect.set(squareRect.right + gap, squareRect.top, w - getPaddingRight(), squareRect.bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Before layout, or when the padding and hue bar leave no room, the square has no positive
        // size and nothing is drawn.
        if (squareRect.width() <= 0 || squareRect.height() <= 0) {
            return;
        }
        int hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        Shader value = new LinearGradient(0, squareRect.top, 0, squareRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(squareRect.left, 0, squareRect.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
        // Multiplying a top-to-bottom white-to-black gradient by a left-to-right white-to-hue
        // gradient puts the pure hue at the top right, white at the top left and black along the
        // bottom.
        paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(squareRect, paint);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            // Hues run 360, 300 and so on down to 0, so the bar goes from hue 360 at the top to
            // hue 0 at the bottom, matching the marker position computed below.
            hues[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
        }
        paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        paint.setShader(null);
        float x = squareRect.left + hsv[1] * squareRect.width();
        float y = squareRect.top + (1f - hsv[2]) * squareRect.height();
        canvas.drawCircle(x, y, markerPaint.getStrokeWidth() * 3, markerPaint);
        // For example, hue 180 puts the marker line halfway down the bar.
        float hueY = hueRect.top + (1f - hsv[0] / 360f) * hueRect.height();
        canvas.drawLine(hueRect.left, hueY, hueRect.right, hueY, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Anything at or right of the hue bar's left edge counts as the bar; touches in the
            // gap fall to the square.
            trackingHue = x >= hueRect.left;
            if (getParent() != null) {
                // Keeps scrolling parents from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        if (trackingHue) {
            // Clamping makes drags past either end stop there; a touch at the bar's top gives hue
            // 360.
            hsv[0] = 360f * (1f - clamp((y - hueRect.top) / hueRect.height()));
        } else {
            hsv[1] = clamp((x - squareRect.left) / squareRect.width());
            hsv[2] = 1f - clamp((y - squareRect.top) / squareRect.height());
        }
        invalidate();
        if (listener != null) {
            // Called on every touch event, including moves and the lift, even when the colour has
            // not changed.
            listener.onColorChanged(getColor());
        }
        return true;
    }

    public static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
