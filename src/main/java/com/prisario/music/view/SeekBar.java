/*
 * Draws a horizontal seek bar in three parts: the progress drawable's background layer across the
 * track, its progress layer up to the current value, and then the thumb with an optional overlay
 * inset inside it. layoutRects turns the view size, padding, thumb size and progress over max into
 * the track, progress and thumb rectangles. Each change to size, max, progress or thumb recomputes
 * them before invalidating, so onDraw only paints them. A touch's x goes through seekTo to
 * setProgress, which clamps the value and tells the listener with fromUser true, while
 * setProgressInner changes the value without telling it; right-to-left layouts are mirrored.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

/**
 * Horizontal seek bar drawn from a progress drawable (its background and progress layers), a
 * thumb and an optional thumb overlay, with progress from 0 to max. Touches move the thumb and are
 * reported to an {@link OnSeekBarChangedListener}.
 */
public class SeekBar extends View {

    // Sorted, as obtainStyledAttributes needs: max, progress, progressDrawable, thumb.
    private static final int[] ATTRS = {android.R.attr.max, android.R.attr.progress,
            android.R.attr.progressDrawable, android.R.attr.thumb};

    /**
     * A LayerDrawable is drawn through its background and progress layer ids; any other drawable
     * is stretched over the progress part only.
     */
    public Drawable mProgressDrawable;
    public Drawable mThumbDrawable;
    /**
     * Drawn inside the thumb, inset by mThumbOverlayPadding, and only while not null.
     */
    public Drawable mThumbOverLay;
    public int mThumbOverlayPadding;
    /**
     * Kept at 1 or more by the constructor and setMax, because layoutRects, drawProgress and
     * seekTo divide or scale by it.
     */
    public int mMax = 100;
    /**
     * The setters clamp this to 0..mMax; the value read from the attributes in the constructor is
     * taken as it is.
     */
    public int mProgress;
    /**
     * The four rectangles are filled by layoutRects and reused, so drawing allocates no
     * rectangles.
     */
    public final Rect mBgRect = new Rect();
    public final Rect mProgressRect = new Rect();
    public final Rect mThumbRect = new Rect();
    public final Rect mThumbOverLayRect = new Rect();
    public OnSeekBarChangedListener mListener;
    /**
     * True from ACTION_DOWN until UP or CANCEL; isPressed returns it, so the thumb's pressed state
     * follows this drag.
     */
    public boolean mPressed;

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The indexes 0 to 3 below follow the order of ATTRS.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // A max below 1 from the attributes becomes 1.
        mMax = Math.max(1, a.getInt(0, mMax));
        mProgress = a.getInt(1, 0);
        mProgressDrawable = a.getDrawable(2);
        mThumbDrawable = a.getDrawable(3);
        a.recycle();
        // 2dp in pixels; for example, density 3 gives 6.
        mThumbOverlayPadding = Math.round(2 * getResources().getDisplayMetrics().density);
    }

    public int getMax() {
        return mMax;
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Takes a long so that durations in milliseconds can be passed as they are; values below 1
     * become 1, so the bar never divides by zero.
     */
    public void setMax(long max) {
        // Example: a max of 0 becomes 1, and 5,000,000,000 becomes Integer.MAX_VALUE; lowering max
        // pulls the progress down with it without telling the listener.
        mMax = (int) Math.max(1, Math.min(Integer.MAX_VALUE, max));
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        layoutRects();
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * Clamps to 0..max and tells the listener when the value changes.
     */
    public void setProgress(int progress, boolean fromUser) {
        // Example: with max 100, 150 becomes 100 and -5 becomes 0; an unchanged value returns
        // early, so repeated moves within the same step do not notify again.
        progress = Math.max(0, Math.min(mMax, progress));
        if (progress == mProgress) {
            return;
        }
        // The value and rectangles are updated before the listener runs, so getProgress inside the
        // callback already returns the new value.
        setProgressInner(progress);
        if (mListener != null) {
            mListener.onProgressChanged(this, progress, fromUser);
        }
    }

    /**
     * Sets the progress without telling the listener.
     */
    public void setProgressInner(int progress) {
        mProgress = Math.max(0, Math.min(mMax, progress));
        layoutRects();
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangedListener listener) {
        mListener = listener;
    }

    public void setProgressDrawable(Drawable drawable) {
        // No re-layout is needed, since none of the rectangles depend on the progress drawable.
        mProgressDrawable = drawable;
        invalidate();
    }

    public void setThumbColor(int color) {
        if (mThumbDrawable != null) {
            // mutate keeps the tint from reaching other users of the same drawable state, and wrap
            // lets DrawableCompat tint it on older platform levels.
            mThumbDrawable = DrawableCompat.wrap(mThumbDrawable.mutate());
            DrawableCompat.setTint(mThumbDrawable, color);
            invalidate();
        }
    }

    public void setThumbColor(ColorStateList colors) {
        if (mThumbDrawable != null) {
            mThumbDrawable = DrawableCompat.wrap(mThumbDrawable.mutate());
            DrawableCompat.setTintList(mThumbDrawable, colors);
            invalidate();
        }
    }

    public void setThumb(Drawable thumb) {
        mThumbDrawable = thumb;
        // The thumb's intrinsic height sets the thumb size and the track inset, so the rectangles
        // are recomputed.
        layoutRects();
        invalidate();
    }

    /**
     * The colour of what is drawn over the thumb (its overlay).
     */
    public void setOverlayTextColor(int color) {
        setThumbOverlayColor(color);
    }

    public void setThumbOverlayColor(int color) {
        setThumbOverlayColor(ColorStateList.valueOf(color));
    }

    public void setThumbOverlayColor(ColorStateList colors) {
        if (mThumbOverLay != null) {
            // Same mutate-and-wrap step as the thumb tint; nothing happens while no overlay is
            // set.
            mThumbOverLay = DrawableCompat.wrap(mThumbOverLay.mutate());
            DrawableCompat.setTintList(mThumbOverLay, colors);
            invalidate();
        }
    }

    public final boolean isRtl() {
        return ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The track is inset by half a thumb at each end, so the thumb centre reaches both ends.
     */
    public final void layoutRects() {
        int width = getWidth();
        int height = getHeight();
        // Before the first layout the size is 0, so nothing is computed; onSizeChanged calls this
        // again once a size is known.
        if (width == 0 || height == 0) {
            return;
        }
        // The thumb fills the padded content height, capped by the thumb's intrinsic height when
        // it has one.
        int thumbSize = height - getPaddingTop() - getPaddingBottom();
        if (mThumbDrawable != null && mThumbDrawable.getIntrinsicHeight() > 0) {
            thumbSize = Math.min(thumbSize, mThumbDrawable.getIntrinsicHeight());
        }
        // Example: height 48, no padding and a 24px thumb give thumbSize 24 and trackHeight 6, so
        // the track runs from y 21 to 27 and from x 12 to width minus 12.
        int trackHeight = Math.max(1, thumbSize / 4);
        mBgRect.set(getPaddingLeft() + thumbSize / 2, (height - trackHeight) / 2,
                width - getPaddingRight() - thumbSize / 2, (height + trackHeight) / 2);
        mProgressRect.set(mBgRect);
        // The product is taken as a long so that large maxima, such as durations in milliseconds,
        // do not overflow; for example, width 200, progress 30 and max 120 give 50.
        int length = (int) ((long) mBgRect.width() * mProgress / mMax);
        if (isRtl()) {
            mProgressRect.left = mBgRect.right - length;
        } else {
            mProgressRect.right = mBgRect.left + length;
        }
        // The thumb centre sits at the end of the progress: its right edge left-to-right, its left
        // edge right-to-left.
        int centerX = isRtl() ? mProgressRect.left : mProgressRect.right;
        mThumbRect.set(centerX - thumbSize / 2, (height - thumbSize) / 2,
                centerX + thumbSize / 2, (height + thumbSize) / 2);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutRects();
    }

    @Override
    public boolean isPressed() {
        return mPressed;
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawProgress(canvas);
        drawThumb(canvas);
    }

    /**
     * Draws the background layer over the whole track and the progress layer up to the progress.
     */
    public void drawProgress(Canvas canvas) {
        if (mProgressDrawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) mProgressDrawable;
            Drawable background = layers.findDrawableByLayerId(android.R.id.background);
            if (background != null) {
                background.setBounds(mBgRect);
                background.draw(canvas);
            }
            Drawable progress = layers.findDrawableByLayerId(android.R.id.progress);
            if (progress != null) {
                if (progress instanceof ClipDrawable) {
                    progress.setBounds(mBgRect);
                    // A ClipDrawable shows a share of its bounds given by a level from 0 to 10000,
                    // so progress 25 of 100 gives 2500; other drawables are stretched to the
                    // progress rectangle.
                    progress.setLevel((int) (10000L * mProgress / mMax));
                } else {
                    progress.setBounds(mProgressRect);
                }
                progress.draw(canvas);
            }
        } else if (mProgressDrawable != null) {
            mProgressDrawable.setBounds(mProgressRect);
            mProgressDrawable.draw(canvas);
        }
    }

    public void drawThumb(Canvas canvas) {
        // A negative state_enabled is how a state set marks the disabled state.
        int[] state = !isEnabled() ? new int[]{-android.R.attr.state_enabled}
                : isPressed() ? new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}
                : new int[]{android.R.attr.state_enabled};
        if (mThumbDrawable != null) {
            mThumbDrawable.setState(state);
            mThumbDrawable.setBounds(mThumbRect);
            mThumbDrawable.draw(canvas);
        }
        if (mThumbOverLay != null) {
            mThumbOverLay.setState(state);
            mThumbOverLayRect.set(mThumbRect);
            mThumbOverLayRect.inset(mThumbOverlayPadding, mThumbOverlayPadding);
            mThumbOverLay.setBounds(mThumbOverLayRect);
            mThumbOverLay.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the touch can go to other views.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPressed = true;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the horizontal drag away once it
                    // starts.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    // The start is reported before the first seek, so the listener hears start
                    // tracking and then the progress change.
                    mListener.onStartTrackingTouch(this);
                }
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPressed = false;
                // setProgress may not have invalidated if the value did not change, so this
                // redraws the thumb in its unpressed state.
                invalidate();
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                // Other actions are consumed too, so the bar keeps receiving the rest of the
                // gesture.
                return true;
        }
    }

    /**
     * Maps x on the track to progress, measured from the right edge in RTL.
     */
    public final void seekTo(float x) {
        // Before layout the track has no width, so there is nothing to map.
        if (mBgRect.width() <= 0) {
            return;
        }
        // A finger past either end gives a fraction outside 0..1, which setProgress clamps; for
        // example, left-to-right with the track at left 12 and width 200, x 112 gives 0.5, and
        // with max 100 that is 50.
        float fraction = isRtl() ? (mBgRect.right - x) / mBgRect.width() : (x - mBgRect.left) / mBgRect.width();
        setProgress(Math.round(fraction * mMax), true);
    }
}
