package com.prisario.music.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Round album cover that turns like a disc while rotation is enabled (one turn in 20 seconds) and
 * stops where it is when it is disabled. In effect mode the cover is drawn smaller, leaving the
 * ring around it to the visual effect behind it.
 */
public class RotationalView extends AppCompatImageView {
    public static final float EFFECT_SCALE = 0.7f;

    public ObjectAnimator rotateAnimator;
    public boolean rotateEnabled;
    public boolean effectMode;
    public final Path clipPath = new Path();

    public RotationalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageDrawable(int resId) {
        setImageResource(resId);
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
        if (enabled) {
            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
                rotateAnimator.setDuration(20000);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            }
            // Each turn starts from the angle where the last one stopped.
            rotateAnimator.setFloatValues(getRotation(), getRotation() + 360f);
            rotateAnimator.start();
        } else if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    public void setEffectMode(boolean effectMode) {
        if (this.effectMode != effectMode) {
            this.effectMode = effectMode;
            invalidate();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rotateEnabled) {
            setRotateEnabled(true);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float scale = effectMode ? EFFECT_SCALE : 1f;
        clipPath.reset();
        clipPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
        int save = canvas.save();
        canvas.scale(scale, scale, cx, cy);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
