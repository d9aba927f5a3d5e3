/*
 * Draws a dim full arc for the scale, a brighter arc from the start up to the progress, and a dot
 * pointing at the progress angle. Each colour comes from an optional ColorStateList resolved
 * against the current drawable state. A touch is turned into an angle, mapped onto 0..max by
 * rotateTo, and stored through setProgress. The listener hears only values that actually changed,
 * and it also hears intercept changes if it implements OnDispatchTouchEventListener.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Rotary knob of the effect screens: turning it over a 270 degree arc, from lower left to lower
 * right, sets progress 0 to max, told to an {@link OnRotateChangedListener}. While it is held it
 * keeps its scrolling parents from taking the touch.
 */
public class CustomRotateStepBar extends View {
    /**
     * Canvas angles are in degrees clockwise from three o'clock, so 135 is the lower left and 135
     * + 270 ends at 45, the lower right.
     */
    public static final float START_ANGLE = 135f;
    public static final float SWEEP_ANGLE = 270f;

    /**
     * Divided by in onDraw and rotateTo, so it must stay non-zero.
     */
    public int max = 100;
    public int progress;
    public OnRotateChangedListener listener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcBounds = new RectF();
    public ColorStateList mainGraduationTint;
    public ColorStateList extraGraduationTint;
    public ColorStateList indicatorOverlayTint;

    public CustomRotateStepBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setOnRotateChangedListener(OnRotateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the progress, clamped to 0..max, without telling the listener.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    /** Colours of the whole scale, by state. */
    public void setMainGraduationTintList(ColorStateList tint) {
        mainGraduationTint = tint;
        invalidate();
    }

    /** Colours of the part of the scale up to the progress, by state. */
    public void setExtraGraduationTintList(ColorStateList tint) {
        extraGraduationTint = tint;
        invalidate();
    }

    /** Colours of the indicator dot, by state. */
    public void setIndicatorOverlayTintList(ColorStateList tint) {
        indicatorOverlayTint = tint;
        invalidate();
    }

    public final int colorFor(ColorStateList tint, int defaultColor) {
        // With no tint list set, the default colour passed by onDraw is used.
        return tint == null ? defaultColor : tint.getColorForState(getDrawableState(), defaultColor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float stroke = Math.max(2f, size / 12f);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Subtracting a whole stroke from half the size leaves a margin of at least half a stroke
        // between the arc and the padded edge.
        float radius = size / 2f - stroke;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStrokeWidth(stroke);
        paint.setColor(colorFor(mainGraduationTint, 0x33888888));
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, paint);
        // The defaults for the progress arc and dot are white while enabled and a faint grey while
        // disabled.
        int progressColor = isEnabled() ? Color.WHITE : 0x66888888;
        paint.setColor(colorFor(extraGraduationTint, progressColor));
        // For example, progress 50 of 100 sweeps 135 degrees and ends at 270, the top.
        float sweep = SWEEP_ANGLE * progress / max;
        canvas.drawArc(arcBounds, START_ANGLE, sweep, false, paint);
        paint.setColor(colorFor(indicatorOverlayTint, progressColor));
        double angle = Math.toRadians(START_ANGLE + sweep);
        // The dot sits at 60% of the radius, inside the ring, on the line from the centre at the
        // progress angle.
        float dot = radius * 0.6f;
        canvas.drawCircle(cx + (float) Math.cos(angle) * dot, cy + (float) Math.sin(angle) * dot, stroke / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Parents stop intercepting as soon as the knob is pressed, so a vertical turn is
                // not taken as a scroll.
                setDisallowIntercept(true);
                rotateTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                rotateTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setDisallowIntercept(false);
                return true;
            default:
                return true;
        }
    }

    public final void setDisallowIntercept(boolean disallow) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
        // The same listener object may also implement OnDispatchTouchEventListener; if so, it is
        // told each change in intercept blocking.
        if (listener instanceof OnDispatchTouchEventListener) {
            ((OnDispatchTouchEventListener) listener).onDisallowInterceptChanged(disallow);
        }
    }

    /**
     * Maps the touch angle around the centre onto the arc; the gap at the bottom snaps to the
     * nearer end. The listener hears only changes.
     */
    public final void rotateTo(float x, float y) {
        // atan2 gives -180..180 degrees, measured clockwise from three o'clock because y grows
        // downward, around the middle of the view.
        float angle = (float) Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        // Adding 720 keeps the value positive before the modulo; for example, a touch straight
        // below the centre (90) gives (90 - 135 + 720) % 360 = 315.
        float fromStart = (angle - START_ANGLE + 720f) % 360f;
        if (fromStart > SWEEP_ANGLE) {
            // The unused gap spans 270..360 from the start, and its middle is 315. A value of 305,
            // just right of the bottom, is 35 past the end and snaps to 270, which is max. A value
            // of 315 is not less than 45 past the end, so it snaps to 0.
            fromStart = fromStart - SWEEP_ANGLE < (360f - SWEEP_ANGLE) / 2f ? SWEEP_ANGLE : 0f;
        }
        // For example, 135 degrees from the start with max 100 rounds to 50.
        int value = Math.round(fromStart / SWEEP_ANGLE * max);
        if (value != progress) {
            setProgress(value);
            if (listener != null) {
                listener.onRotateChanged(this, progress);
            }
        }
    }
}
