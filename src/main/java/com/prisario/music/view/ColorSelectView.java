/*
 * Draws one circle per preset colour in a row, evenly spaced across the padded width, and rings
 * the swatch whose colour equals selectedColor. firstIndex sets whether the white entry takes
 * part, and centerX, onDraw and indexAt all use the same spacing. A touch is matched to a swatch
 * by its x position only; the lift picks the colour, and the listener is told only when the colour
 * changes.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Row of round colour swatches (white first, unless it is hidden), spread over the width; the
 * selected one is ringed. A tap on another swatch selects it and tells the
 * {@link OnColorChangedListener}.
 */
public class ColorSelectView extends View {
    /**
     * The first entry, -1, equals Color.WHITE; it is the one skipped when showWhiteColor is false.
     */
    public static final int[] PRESET_COLORS = {
            -1, -117677, -14684531, -15691019,
            -9638413, -12982, -103384
    };
    /**
     * A colour that matches no preset is allowed; then no swatch is ringed.
     */
    public int selectedColor;
    public boolean showWhiteColor = true;
    public OnColorChangedListener colorChangedListener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int swatchSize;

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The swatch diameter is 28 dp, in pixels.
        swatchSize = Math.round(28 * getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setShowWhiteColor(boolean show) {
        showWhiteColor = show;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.colorChangedListener = listener;
    }

    public final int firstIndex() {
        return showWhiteColor ? 0 : 1;
    }

    /**
     * Centre x of the swatch at index, the swatches spread evenly across the padded width.
     */
    public final float centerX(int index) {
        int count = PRESET_COLORS.length - firstIndex();
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        // For example, a width of 700 with no padding and 7 swatches gives slots of 100, so index
        // 0 is centred at 50. With white hidden there are 6 slots of about 116.7, and index 1 is
        // centred at about 58.3.
        return getPaddingLeft() + slot * (index - firstIndex() + 0.5f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Unless the parent fixes the height, the row is made one and a half swatches tall
            // plus padding, which leaves room for the selection ring around a swatch.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(swatchSize * 3 / 2 + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = firstIndex(); i < PRESET_COLORS.length; i++) {
            int color = PRESET_COLORS[i];
            paint.setStyle(Paint.Style.FILL);
            // white is drawn as a light grey
            paint.setColor(color == Color.WHITE ? 0xFFF5F5F5 : color);
            canvas.drawCircle(centerX(i), cy, swatchSize / 2f, paint);
            // The ring has a radius of 0.7 swatch sizes, outside the swatch's 0.5, so it circles
            // the swatch with a gap.
            if (color == selectedColor) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(swatchSize / 10f);
                paint.setColor(Color.GRAY);
                canvas.drawCircle(centerX(i), cy, swatchSize * 0.7f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = indexAt(event.getX());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Taking the down event only when it lands near a swatch is what makes the later up
            // event reach this view.
            return index != -1;
        }
        // The index comes from where the finger lifts, so sliding to another swatch before lifting
        // picks that one.
        if (event.getAction() == MotionEvent.ACTION_UP && index != -1) {
            int color = PRESET_COLORS[index];
            if (selectedColor != color) {
                setColor(color);
                if (colorChangedListener != null) {
                    colorChangedListener.onColorChanged(color);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns -1 when x is farther than a swatch size from every swatch.
     */
    public final int indexAt(float x) {
        for (int i = firstIndex(); i < PRESET_COLORS.length; i++) {
            // The hit range is a full swatch size on each side, twice the drawn radius. Where the
            // ranges of neighbouring swatches overlap, the lower index wins because the loop
            // returns the first match.
            if (Math.abs(x - centerX(i)) <= swatchSize) {
                return i;
            }
        }
        return -1;
    }
}
