/*
 * Draws a seek bar whose track is split at the midpoint. The progress layer is filled at most to
 * half, and the secondary-progress layer shows the part above half. The thumb and its overlay
 * switch to the selected state once progress passes half. It relies on the base class for
 * mProgress, mMax, the drawables and the rectangles it computes.
 */
package com.prisario.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import app.util.AppUtils;

import com.prisario.music.view.SeekBar;

public class VolumeSeekBar extends SeekBar {

    public VolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void drawProgress(Canvas canvas) {
        if (mProgressDrawable != null) {
            if (mProgressDrawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) mProgressDrawable;
                // The background layer is drawn first, so the progress layers paint over it.
                Drawable bacground = layerDrawable.findDrawableByLayerId(android.R.id.background);
                if (bacground != null) {
                    bacground.setBounds(mBgRect);
                    bacground.draw(canvas);
                }
                // With mMax at 0 this float division gives NaN or Infinity instead of throwing.
                float pro = mProgress / (float) mMax;
                // Example: mMax 100 and mProgress 80 give pro 0.8, so the secondary layer is drawn
                // at level 8000. Then pro is clamped to 0.5 and the progress layer is drawn at
                // 5000 on top of it.
                if (pro > 0.5f) {
                    Drawable secondaryProgress = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
                    if (secondaryProgress != null) {
                        // A ClipDrawable spans the whole track and shows a part set by its 0 to
                        // 10000 level. Other drawables are placed in mProgressRect instead.
                        if (secondaryProgress instanceof ClipDrawable) {
                            secondaryProgress.setBounds(mBgRect);
                            secondaryProgress.setLevel((int) (pro * 10000));
                        } else {
                            secondaryProgress.setBounds(mProgressRect);
                        }
                        secondaryProgress.draw(canvas);
                    }
                    pro = 0.5f;
                }
                Drawable progress = layerDrawable.findDrawableByLayerId(android.R.id.progress);
                if (progress != null) {
                    if (progress instanceof ClipDrawable) {
                        progress.setBounds(mBgRect);
                        progress.setLevel((int) (pro * 10000));
                    } else {
                        progress.setBounds(mProgressRect);
                    }
                    progress.draw(canvas);
                }
            } else {
                // A drawable that is not a LayerDrawable is drawn without the midpoint split.
                mProgressDrawable.setBounds(mProgressRect);
                mProgressDrawable.draw(canvas);
            }
        }
    }

    @Override
    public final void drawThumb(Canvas canvas) {
        // Uses the same above-half test as drawProgress, so the thumb state and the track colours
        // change together.
        boolean isSecondaryProgress = mProgress / (float) mMax > 0.5f;
        int[] state = AppUtils.stateEnabled;
        int[] statePressed = AppUtils.statePressedEnabled;
        int[] stateDisable = AppUtils.stateDisabled;
        int[] stateSelect = AppUtils.stateSelectedEnabled;
        if (mThumbDrawable != null) {
            // Disabled wins over pressed. Above half, the selected state replaces both the pressed
            // and the normal state.
            if (!isEnabled()) {
                mThumbDrawable.setState(stateDisable);
            } else if (isPressed()) {
                mThumbDrawable.setState(isSecondaryProgress ? stateSelect : statePressed);
            } else {
                mThumbDrawable.setState(isSecondaryProgress ? stateSelect : state);
            }
            mThumbDrawable.setBounds(mThumbRect);
            mThumbDrawable.draw(canvas);
        }
        if (mThumbOverLay != null) {
            if (!isEnabled()) {
                mThumbOverLay.setState(stateDisable);
            } else if (isPressed()) {
                mThumbOverLay.setState(isSecondaryProgress ? stateSelect : statePressed);
            } else {
                mThumbOverLay.setState(isSecondaryProgress ? stateSelect : state);
            }
            // The overlay rect is reset from the thumb rect on every draw before the inset, so the
            // padding is not applied twice.
            mThumbOverLayRect.set(mThumbRect);
            Rect overLayRect = mThumbOverLayRect;
            overLayRect.inset(mThumbOverlayPadding, mThumbOverlayPadding);
            mThumbOverLay.setBounds(mThumbOverLayRect);
            mThumbOverLay.draw(canvas);
        }
    }
}
