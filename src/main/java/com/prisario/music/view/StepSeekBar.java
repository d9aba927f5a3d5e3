/*
 * A discrete seek bar drawn by hand. Attributes supply the drawables, max, step size, thumb size,
 * track height and step spacing. onMeasure picks a size from these values, onSizeChanged lays out
 * the track and thumb rectangles, and onDraw paints the track, the filled part up to progress, and
 * one thumb per step. Touch moves map x to a progress value, which setProgress rounds to a
 * multiple of step, and the view is redrawn when that rounded value changes.
 */
package com.prisario.music.view;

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
import v7.Styleable;

/**
 * 离散时间轴
 */
public class StepSeekBar extends View {

    public Drawable backgroundThumbDrawable; // 背景上的点
    public Drawable stepThumbDrawable; // 当前所在的点
    public Drawable progressDrawable; // 轨道

    public final int thumbSize; // 大小单位，决定控件宽度和点大小
    public final float aspectRatio; // 按控件宽度的比例计算点间距
    public final int trackHeight; // 轨道高度

    public StepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute indices follow Styleable.StepSeekBar. Defaults are progress 0, max 100, step
        // 5, thumb 48 px, track 6 px and spacing 128 px. An aspectRatio of -1 keeps the spacing
        // fixed.
        TypedArray a = getResources().obtainAttributes(attrs, Styleable.StepSeekBar);
        backgroundThumbDrawable = a.getDrawable(1);
        stepThumbDrawable = a.getDrawable(8);
        progressDrawable = a.getDrawable(4);
        progress = a.getInt(3, 0);
        max = a.getInt(2, 100);
        step = a.getInt(0, 5);
        thumbSize = a.getDimensionPixelSize(9, 48);
        trackHeight = a.getDimensionPixelSize(5, 6);
        stepSpacing = a.getDimensionPixelSize(6, 128);
        aspectRatio = a.getFloat(7, -1f);
        a.recycle();
    }

    // 随着onSizeChanged可能会发生变化
    public final Rect stepBounds = new Rect(); // 点大小
    /**
     * The track is inset by half a thumb on each side, so the first and last thumbs are centred on
     * the track ends.
     */
    public final Rect trackBounds = new Rect(); // 将要绘制轨道的边界
    public final Rect progressBounds = new Rect(); // 轨道上的进度

    public int progress = 0; // 进度
    public final int max;
    public final int step;
    public int stepSpacing;

    public void setProgress(int progress) {
        // Rounds to the nearest multiple of step: with step 5, 12 becomes 10 and 13 becomes 15. No
        // clamping to 0..max happens here; moveThumbTo clamps before calling.
        int targetProgress = Math.round(progress / (float) this.step) * this.step;
        if (Logger.inCompany) {

        }
        // A redraw is requested only when the rounded value differs, and postInvalidate allows
        // calls from off the UI thread.
        if (targetProgress != this.progress) {
            this.progress = targetProgress;
            postInvalidate();
        }
    }

    public void setBackgroundThumbDrawable(Drawable backgroundThumbDrawable) {
        this.backgroundThumbDrawable = backgroundThumbDrawable;
        postInvalidate();
    }

    public void setStepThumbDrawable(Drawable stepThumbDrawable) {
        this.stepThumbDrawable = stepThumbDrawable;
        postInvalidate();
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        this.progressDrawable = progressDrawable;
        postInvalidate();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When aspectRatio is set, spacing is recomputed from the offered width on every measure.
        // For example, width 1000 and ratio 0.1 give 100 px between steps.
        if (aspectRatio != -1f) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            stepSpacing = (int) (width * aspectRatio);
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            // The preferred width fits one thumb plus one gap per step. With max 100 and step 5
            // there are 20 steps, giving 48 + 20 * 128 = 2608 px plus padding, which is then
            // capped to the offered size when that size is positive.
            int stepCount = max / step;
            int width = thumbSize + stepCount * stepSpacing + getPaddingLeft() + getPaddingRight();
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            if (Logger.inCompany) {

            }
            if (widthSize > 0 && width > widthSize) {
                width = widthSize;
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // The preferred height fits whichever is larger, the thumb or the track, and is capped
            // the same way as the width.
            int height = Math.max(thumbSize, trackHeight) + getPaddingTop() + getPaddingBottom();
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            if (Logger.inCompany) {

            }
            if (heightSize > 0 && height > heightSize) {
                height = heightSize;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Only the thumb size is fixed here; its top is set below, and onDraw moves its left edge
        // for each step.
        stepBounds.set(0, 0, thumbSize, thumbSize);

        // 轨道位置
        int top = getPaddingTop();
        int trackH = h - getPaddingTop() - getPaddingBottom();
        // Centres the track vertically in the padded area. For example, height 60, no padding and
        // a 6 px track give a top of 27.
        int trackTop = top + (trackH - trackHeight) / 2;
        int paddingLeft = getPaddingLeft();
        int trackLeft = paddingLeft + stepBounds.width() / 2;
        int trackRight = w - getPaddingRight() - stepBounds.width() / 2;
        trackBounds.set(trackLeft, trackTop, trackRight, trackTop + trackHeight);

        int left = trackBounds.left;
        int progressTop = trackBounds.top;
        int bottom = trackBounds.bottom;
        // progressBounds starts with zero width at the track's left edge, and onDraw sets its
        // right edge from progress.
        progressBounds.set(left, progressTop, left, bottom);

        int thumbTop = getPaddingTop();
        int centerH = h - getPaddingTop() - getPaddingBottom();
        // Centres the thumb vertically the same way: height 60 and a 48 px thumb give a top of 6.
        stepBounds.offsetTo(0, thumbTop + (centerH - thumbSize) / 2);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // 背景轨道
        if (progressDrawable != null) {
            if (progressDrawable instanceof LayerDrawable) {
                // For a LayerDrawable, only the background layer is drawn across the full track;
                // any other drawable is drawn there whole.
                Drawable currentDrawable = ((LayerDrawable) progressDrawable).findDrawableByLayerId(android.R.id.background);
                if (currentDrawable != null) {
                    currentDrawable.setBounds(trackBounds);
                    currentDrawable.draw(canvas);
                }
            } else {
                progressDrawable.setBounds(trackBounds);
                progressDrawable.draw(canvas);
            }
        }

        // 进度轨道
        if (progressDrawable != null && progress > 0) { // 绘制进度轨道
            // The filled width is proportional to progress. For example, 25 of 100 over a 400 px
            // track gives 100 px.
            progressBounds.right = progressBounds.left + (int) (progress / (float) max * trackBounds.width());
            if (progressDrawable instanceof LayerDrawable) {
                // The progress layer is used while enabled and the secondaryProgress layer while
                // disabled.
                Drawable progressDrawable = isEnabled() ? ((LayerDrawable) this.progressDrawable).findDrawableByLayerId(android.R.id.progress) : ((LayerDrawable) this.progressDrawable).findDrawableByLayerId(android.R.id.secondaryProgress);
                if (progressDrawable != null) {
                    if (progressDrawable instanceof ClipDrawable) {
                        progressDrawable.setBounds(trackBounds);
                        // ClipDrawable levels run from 0 to 10000, so the drawable spans the whole
                        // track and the level clips it: 100 of 400 px gives level 2500.
                        progressDrawable.setLevel((int) (10_000f * progressBounds.width()) / trackBounds.width());
                    } else {
                        progressDrawable.setBounds(progressBounds);
                    }
                    progressDrawable.draw(canvas);
                }
            } else {
                progressDrawable.setBounds(progressBounds);
                progressDrawable.draw(canvas);
            }
        }

        // 中间间隔
        int stepCount = max / step;
        // The track is split into stepCount equal gaps. For example, 20 steps over 400 px gives 20
        // px each.
        float spacingAverage = trackBounds.width() / (float) stepCount; // 轨道分成stepCount份
        int currentStep = progress / step;
        for (int i = 0; i <= stepCount; i++) {
            int[] stateFlag;
            Drawable drawable;
            // x is the thumb's left edge. Because the track starts half a thumb in from the
            // padding, thumb i is centred at trackBounds.left + i * spacingAverage.
            float x = getPaddingLeft() + i * spacingAverage;
            stepBounds.offsetTo((int) x, stepBounds.top);
            // Thumbs after the current step use the enabled state. The current step uses
            // selected+enabled, or the empty state when disabled. Earlier steps use
            // selected+enabled, or the disabled state when disabled.
            if (currentStep < i) {
                drawable = backgroundThumbDrawable;
                stateFlag = AppUtils.stateEnabled;
            } else if (currentStep == i) {
                drawable = stepThumbDrawable;
                stateFlag = AppUtils.stateSelectedEnabled;
                if (!isEnabled()) {
                    stateFlag = AppUtils.stateEmpty;
                }
            } else {
                drawable = backgroundThumbDrawable;
                stateFlag = AppUtils.stateSelectedEnabled;
                if (!isEnabled()) {
                    stateFlag = AppUtils.stateDisabled;
                }
            }
            if (drawable != null) {
                drawable.setState(stateFlag);
                drawable.setBounds(stepBounds);
                // getCurrent draws the child a container drawable picked for the state set above.
                drawable.getCurrent().draw(canvas);
            }
        }
    }

    public void setOnStepChangedListener(OnStepChangedListener onStepChangedListener) {
        // 不保存监听器
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar returns false, so it does not take the gesture.
            return false;
        }
        if (Logger.inCompany) {

        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN is consumed without moving the thumb, and returning true keeps the
                // following move, up and cancel events coming here.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                moveThumbTo(x);
                break;
        }
        return true;
    }

    private void moveThumbTo(float x) {
        float v = x - trackBounds.left;
        float ratio = v / trackBounds.width();
        // Maps x onto 0..max. For a 400 px track starting at 24, a touch at 124 gives ratio 0.25,
        // which becomes 25 of 100 and then 25 after snapping to step 5. Touches left of the track
        // give 0, and touches past its end give max.
        float progress = Math.min(Math.max(0, Math.round(max * ratio)), max);
        int targetProgress = Math.round(progress / (float) this.step) * this.step;
        setProgress(targetProgress);
    }

}
