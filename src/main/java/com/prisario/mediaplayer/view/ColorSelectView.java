/*
 * Draws a row of seven preset colour swatches as filled circles, marks the selected one with a
 * check drawable and lets the user pick a colour by tapping. Swatch size, check size and the check
 * drawable come from styled attributes. onSizeChanged spreads the swatch rectangles evenly across
 * the padded width, onDraw paints them, and indexAt hit-tests touches against the same rectangles.
 * Only a tap that changes the colour notifies the listener; setColor called from code does not.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import callbacks.OnSizeSelectListener;

import v7.SeekBarStyleable;

public class ColorSelectView extends View {
    public static final int[] PRESET_COLORS = {
            -1, -117677, -14684531, -15691019,
            -9638413, -12982, -103384
    };
    public final int swatchSize;
    public final Rect[] swatchRects;
    public final RectF swatchOval;
    public final Paint paint;
    public int selectedColor;
    public OnSizeSelectListener colorChangedListener;
    public final int checkSize;
    public final Drawable checkDrawable;

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swatchRects = new Rect[7];
        swatchOval = new RectF();

        TypedArray a = context.obtainStyledAttributes(attrs, SeekBarStyleable.COLOR_SELECT);
        // Attribute index 2 gives the swatch diameter, defaulting to 48 px; index 1 gives the
        // check size, defaulting to the swatch size; index 0 gives an optional check drawable
        // resource.
        swatchSize = a.getDimensionPixelOffset(2, 48);
        checkSize = a.getDimensionPixelOffset(1, swatchSize);
        int checkDrawableId = a.getResourceId(0, 0);
        Drawable drawable = checkDrawableId != 0 ? AppCompatResources.getDrawable(context, checkDrawableId) : null;
        checkDrawable = drawable;
        a.recycle();

        for (int i = 0; i < swatchRects.length; i++) swatchRects[i] = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        selectedColor = color;
        postInvalidate();
    }

    public void setOnColorChangedListener(OnSizeSelectListener listener) {
        this.colorChangedListener = listener;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        for (int index = 0; index < swatchRects.length; index++) {
            Rect rect = swatchRects[index];
            int color = PRESET_COLORS[index];

            swatchOval.set(rect);
            if (color == PRESET_COLORS[0]) {
                // white is drawn as a light grey
                paint.setColor(0xFFF5F5F5);
            } else {
                paint.setColor(color);
            }
            // A full 360-degree arc drawn with the fill style paints a solid circle filling the
            // swatch rectangle.
            canvas.drawArc(swatchOval, 0, 360, false, paint);

            // A selected colour that is not one of the presets draws no check at all.
            if (selectedColor == color && checkDrawable != null) {
                int halfCheckSize = checkSize / 2;
                checkDrawable.setBounds(
                        rect.centerX() - halfCheckSize,
                        rect.centerY() - halfCheckSize,
                        rect.centerX() + halfCheckSize,
                        rect.centerY() + halfCheckSize);
                checkDrawable.draw(canvas);
            }
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // A height not given exactly is replaced by the larger of swatch and check size plus
        // vertical padding and 2 px, so wrap_content leaves room for the check.
        if (heightMode != MeasureSpec.EXACTLY) {
            int minHeight = getMinSize() + getPaddingTop() + getPaddingBottom() + 2;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private float getCenterY() {
        float paddingTop = getPaddingTop();
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 2.0F + paddingTop;
    }

    private int getMinSize() {
        return Math.max(swatchSize, checkSize);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int dividerWidth = getMinSize();
        // Each slot is square and sized to the larger of swatch and check; the swatch is inset by
        // half the difference so it stays centred while the check may spill past it.
        int swatchPadding = (getMinSize() - swatchSize) / 2;
        int width = w - getPaddingLeft() - getPaddingRight();
        // Spare width is shared between the six gaps. With 400 px of content and 48 px slots, each
        // gap is (400 - 336) / 6 ≈ 10.67, so slot 3 starts at 3 × 58.67 ≈ 176 plus the left
        // padding.
        float dividerStep = (width - PRESET_COLORS.length * dividerWidth)
                / (float) (PRESET_COLORS.length - 1);
        int paddingLeft = getPaddingLeft();
        int top = getPaddingTop() + (h - dividerWidth - getPaddingTop() - getPaddingBottom()) / 2;
        int bottom = top + dividerWidth;

        for (int index = 0; index < swatchRects.length; index++) {
            int left = (int) ((dividerWidth + dividerStep) * index + paddingLeft);
            swatchRects[index].set(left, top, left + dividerWidth, bottom);
            swatchRects[index].inset(swatchPadding, swatchPadding);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Down returns true only over a swatch, so the rest of the gesture is delivered only when
        // the press starts on one.
        if (event.getAction() == MotionEvent.ACTION_DOWN) return indexAt(event) != -1;

        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = indexAt(event);

            if (index != -1) {
                int color = PRESET_COLORS[index];

                // Tapping the swatch that is already selected consumes the event without calling
                // the listener.
                if (selectedColor != color) {
                    setColor(color);

                    if (colorChangedListener != null) {
                        colorChangedListener.onSelected(color);
                    }
                }

                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    public final int indexAt(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        for (int index = 0; index < swatchRects.length; index++) {
            if (swatchRects[index].contains(x, y)) return index;
        }
        return -1;
    }
}
