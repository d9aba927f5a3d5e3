/*
 * Draws a seek bar whose value snaps to multiples of stepSize between 0 and maxProgress, with a
 * thumb drawable at every step. onSizeChanged lays out the track and thumb rectangles, onDraw
 * paints the track, the filled part and one thumb per step, and touch events map the finger's X to
 * a snapped value. Only changes made by touch reach the listener; setProgress updates the value
 * silently.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.Logger;
import app.util.AppUtils;

import callbacks.IntCallback;

import v7.SeekBarStyleable;

public class StepSeekBar extends View {
    public final int maxProgress;
    public final int stepSize;
    public int progress;
    public Drawable backgroundThumbDrawable;
    public Drawable stepThumbDrawable;
    public Drawable progressDrawable;
    public final int thumbSize;
    public final int trackHeight;
    public int fixedWidth;
    public IntCallback onStepChangedListener;
    public final Rect progressBounds = new Rect();
    public final Rect progressRect = new Rect();
    public final Rect thumbRect = new Rect();
    /**
     * When this is not -1, onMeasure replaces fixedWidth with this fraction of the offered width.
     */
    public final float widthRatio;

    public StepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getResources()
            .obtainAttributes(attrs, SeekBarStyleable.STEP_SEEK_BAR);
        // Attribute indices: 1 background thumb, 8 current-step thumb, 4 track drawable, 3 initial
        // progress, 2 maximum, 0 step size, 9 thumb size, 5 track height, 6 width per step, 7
        // width ratio.
        backgroundThumbDrawable = a.getDrawable(1);
        stepThumbDrawable = a.getDrawable(8);
        progressDrawable = a.getDrawable(4);
        progress = a.getInt(3, 0);
        maxProgress = a.getInt(2, 100);
        stepSize = a.getInt(0, 5);
        thumbSize = a.getDimensionPixelSize(9, 48);
        trackHeight = a.getDimensionPixelSize(5, 6);
        fixedWidth = a.getDimensionPixelSize(6, 128);
        widthRatio = a.getFloat(7, -1);
        a.recycle();
    }

    public void setOnStepChangedListener(IntCallback stepChangedListener) {
        this.onStepChangedListener = stepChangedListener;
    }

    public void setBackgroundThumbDrawable(Drawable thumb) {
        backgroundThumbDrawable = thumb;
        postInvalidate();
    }

    public void setStepThumbDrawable(Drawable thumb) {
        stepThumbDrawable = thumb;
        postInvalidate();
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        this.progressDrawable = progressDrawable;
        postInvalidate();
    }

    public void setProgress(int progress) {
        // Rounds to the nearest step: with stepSize 5, 12 becomes 10 and 13 becomes 15.
        progress = Math.round(progress / (float) stepSize) * stepSize;

        boolean debug = Logger.inCompany;
        if (progress == this.progress) {
            return;
        }
        this.progress = progress;
        postInvalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The track background is the LayerDrawable's background layer or, for any other drawable,
        // the whole drawable, stretched over the full track.
        if (progressDrawable != null) {
            if (progressDrawable instanceof LayerDrawable) {
                Drawable bg = ((LayerDrawable) progressDrawable)
                    .findDrawableByLayerId(android.R.id.background);

                if (bg != null) {
                    bg.setBounds(progressBounds);
                    bg.draw(canvas);
                }
            } else {
                progressDrawable.setBounds(progressBounds);
                progressDrawable.draw(canvas);
            }
        }
        if (isEnabled() && progressDrawable != null) {
            if (progress > 0) {
                // The filled width is proportional to progress: with a 300 px track, maxProgress
                // 100 and progress 40, the fill ends 120 px from the track's left edge.
                progressRect.right = progressRect.left + (int) (progressBounds.width() * (progress
                    / (float) maxProgress));

                if (progressDrawable instanceof LayerDrawable) {
                    Drawable pg = ((LayerDrawable) progressDrawable)
                        .findDrawableByLayerId(android.R.id.progress);

                    if (pg != null) {
                        if (pg instanceof ClipDrawable) {
                            pg.setBounds(progressBounds);
                            // A ClipDrawable keeps the full bounds and is clipped by level, where
                            // 10000 means fully shown; the example above gives level 4000.
                            pg.setLevel((int) (10000.0f * progressRect
                                .width()) / progressBounds.width());
                        } else {
                            pg.setBounds(progressRect);
                        }
                        pg.draw(canvas);
                    }
                } else {
                    progressDrawable.setBounds(progressRect);
                    progressDrawable.draw(canvas);
                }
            }
        }

        // draw steps
        int segmentCount = maxProgress / stepSize;
        // One thumb is drawn per step, both ends included: maxProgress 100 with stepSize 5 gives
        // 20 segments and 21 thumbs.
        float width = progressBounds.width() / (float) segmentCount;
        int currentStep = progress / stepSize;
        Drawable slider;

        for (int i = 0; i <= segmentCount; i++) {
            // Thumb i starts at paddingLeft plus i segment widths; because the track is inset by
            // half a thumb, the thumb's centre lands on the track point for step i.
            thumbRect.offsetTo(getPaddingLeft() + (int) (i * width), thumbRect.top);

            if (currentStep < i) {
                slider = backgroundThumbDrawable;
            } else if (currentStep == i) {
                slider = stepThumbDrawable;
            } else {
                slider = backgroundThumbDrawable;
            }

            if (slider != null) {
                // While enabled, thumbs at or before the current step get the selected and enabled
                // state, and getCurrent draws the layer chosen for that state.
                slider.setState(isEnabled() && currentStep >= i
                    ? AppUtils.stateSelectedEnabled
                    : AppUtils.stateEmpty);
                slider.setBounds(thumbRect);
                slider.getCurrent().draw(canvas);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthRatio != -1) {
            fixedWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * widthRatio);
        }

        int width;
        int height;
        // With an AT_MOST width, the bar asks for one thumb plus fixedWidth per segment plus
        // padding, capped at the offered size when that size is positive. A 48 px thumb and 20
        // segments of 128 px give 2608, cut to 1080 if that is the limit. The height is handled
        // the same way.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            width = thumbSize + maxProgress / stepSize * fixedWidth
                + getPaddingLeft() + getPaddingRight();
            boolean debug = Logger.inCompany;
            width = MeasureSpec.getSize(widthMeasureSpec) <= 0 || width <= MeasureSpec
                .getSize(widthMeasureSpec) ? width : MeasureSpec.getSize(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.max(thumbSize, trackHeight)
                + getPaddingTop() + getPaddingBottom();
            boolean debug = Logger.inCompany;
            height = MeasureSpec.getSize(heightMeasureSpec) <= 0 || height
                <= MeasureSpec.getSize(heightMeasureSpec) ? height : MeasureSpec
                .getSize(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        thumbRect.set(0, 0, thumbSize, thumbSize);

        int progressTop = getPaddingTop() + (height - getPaddingTop()
            - getPaddingBottom() - trackHeight) / 2;
        // The track is inset by half a thumb on each side so the end thumbs stay inside the view,
        // and it is centred vertically.
        int progressLeft = getPaddingLeft() + thumbRect.width() / 2;
        int progressRight = width - getPaddingRight() - thumbRect.width() / 2;
        progressBounds.set(progressLeft, progressTop,
            progressRight, progressTop + (trackHeight));
        progressRect
            .set(progressBounds.left, progressBounds.top, progressBounds.left,
                progressBounds.bottom);

        thumbRect.offsetTo(0, getPaddingTop() + (height - getPaddingTop()
            - getPaddingBottom() - thumbSize) / 2);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        boolean debug = Logger.inCompany;

        // Down does nothing, but returning true keeps the rest of the gesture coming; move, up and
        // cancel all set the value from the finger's X.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                updateProgressFromX(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                updateProgressFromX(event.getX());
                break;

            case MotionEvent.ACTION_DOWN:
            default:
                break;
        }

        return true;
    }

    public final void updateProgressFromX(float x) {
        // An x of 150 on a track starting at 24 and 300 px wide gives 0.42, which is 42 in
        // progress units, clamped to 0..maxProgress, then snapped to 40 with stepSize 5.
        float percent = (x - progressBounds.left) / progressBounds.width();
        int parcelP = Math.round(percent * maxProgress);
        float temp = Math.min(Math.max(0, parcelP), maxProgress);
        int progress = Math.round(temp / (float) stepSize)
            * stepSize;

        boolean debug = Logger.inCompany;
        // The listener is called only when the snapped value actually changes, so small moves
        // within one step stay silent.
        if (progress != this.progress) {
            this.progress = progress;
            postInvalidate();
            if (onStepChangedListener != null) {
                onStepChangedListener.onIndexSelected(this.progress);
            }
        }
    }
}
