/*
 * Seek bar variant that lays out its own track, progress fill, thumb and pressed overlay, and can
 * draw a minutes label above the thumb. layoutTrack computes the four rects from the size, the
 * padding, progress over max and the thumb drawables inherited from VideoSeekBar. onDraw lets the
 * parent paint them, then adds the label at the thumb's position. Showing the label moves the
 * track down, so setShowProgressText reruns the layout.
 */
package com.prisario.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import sound.effect.equalizer.musicplayer.R;

import app.util.AppUtils;

public class SleepSeekBar extends VideoSeekBar {

    public boolean showProgressText = false;
    public int textColor = Color.WHITE;

    public SleepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void layoutTrack(int w, int h) {
        // A zero size means no layout yet; the rects keep their previous values.
        if (w == 0 || h == 0) {
            return;
        }
        // Track thickness defaults to a quarter of the height, e.g. 20 for h = 80.
        if (thumbSize == 0) {
            thumbSize = h / 4;
        }
        // A max of 0 or less gives ratio 0, so the LTR and vertical fills stay empty.
        float progressRatio = max > 0 ? ((float) progress) / max : 0;
        boolean vertical = this.vertical;
        float thumbScale = this.thumbScale;
        boolean halfThumb = this.halfThumb;
        Rect overlayRect = this.overlayRect;
        Rect thumbRect = this.thumbRect;
        Rect trackRect = this.trackRect;
        Rect progressRect = this.progressRect;
        if (!vertical) {
            // Thumb height is the content height divided by 2 (halfThumb) or by thumbScale. Its
            // width keeps the drawable's aspect ratio, or equals the height when there is no
            // drawable.
            int thumbHeight = (int) ((float) (h - getPaddingTop() - getPaddingBottom()) / (halfThumb ? 2f : thumbScale));
            int thumbWidth = thumb != null ? (int) (thumbHeight * ((float) thumb.getIntrinsicWidth() / (float) thumb.getIntrinsicHeight())) : thumbHeight;
            // 背景绘制区域
            trackRect.set(0, 0, w - getPaddingLeft() - getPaddingRight() - thumbWidth, thumbSize);
            // With the label shown, the track sits near the bottom, its centre level with the
            // thumb's centre, leaving room above for the text. Without the label it is centred
            // vertically.
            if (showProgressText) {
                trackRect.offsetTo(getPaddingLeft() + thumbWidth / 2, h - getPaddingBottom() - thumbHeight / 2 - thumbSize);
            } else {
                trackRect.offsetTo(getPaddingLeft() + thumbWidth / 2, (h - thumbSize) / 2);
            }

            // 进度绘制区域
            progressRect.set(trackRect);
            // In RTL the fill runs leftwards from the right end and the thumb rides its left edge.
            // With progress 30 of 60 on the 20 to 380 track, the fill spans 200 to 380 and thumbX
            // is 200.
            if (isRtl()) {
                float rightProgressRatio = 1 - ((float) progress / max);
                progressRect.left = (int) (trackRect.left + trackRect.width() * rightProgressRatio);
                progressRect.right = trackRect.right;
            } else {
                // In LTR, progress 30 of 60 on the 20 to 380 track gives right = 20 + 180 = 200,
                // so the thumb spans 180 to 220.
                progressRect.right = (int) (trackRect.left + trackRect.width() * progressRatio);
            }
            int thumbX = isRtl() ? progressRect.left : progressRect.right;
            // 滑片绘制区域

            thumbRect.set(0, 0, thumbWidth, thumbHeight);
            if (showProgressText) {
                thumbRect.offsetTo(thumbX - thumbWidth / 2, h - getPaddingBottom() - thumbRect.height() - thumbSize / 2);
            } else {
                thumbRect.offsetTo(thumbX - thumbWidth / 2, (h - thumbRect.height()) / 2);
            }
            thumbCenter = thumbX;


            // 滑片按下效果绘制区域

            int pressedThumbSize = h - getPaddingTop() - getPaddingBottom();
            // The pressed overlay takes the full content height, keeps the pressed drawable's
            // ratio, and is centred vertically on thumbX.
            int pressedThumbWidth = pressedThumb != null ? (int) (pressedThumbSize * ((float) pressedThumb.getIntrinsicWidth() / (float) pressedThumb.getIntrinsicHeight())) : pressedThumbSize;
            overlayRect.set(0, 0, pressedThumbWidth, pressedThumbSize);
            overlayRect.offsetTo(thumbX - pressedThumbWidth / 2, (h - overlayRect.height()) / 2);
        } else {
            // Vertical mode mirrors the layout on the other axis. The thumb width comes from the
            // content width, the track is shortened by one thumb height, and the fill grows upward
            // from the bottom, so the thumb follows progressRect.top.
            int thumbWidth = (int) ((float) (w - getPaddingLeft() - getPaddingRight()) / (halfThumb ? 2f : thumbScale));
            int thumbHeight = thumb != null ? (int) (thumbWidth * ((float) thumb.getIntrinsicHeight() / (float) thumb.getIntrinsicWidth())) : thumbWidth;
            // 背景绘制区域
            trackRect.set(0, 0, thumbSize, h - getPaddingTop() - getPaddingBottom() - thumbHeight);
            trackRect.offsetTo((w - thumbSize) / 2, getPaddingTop() + thumbHeight / 2);

            // 进度绘制区域
            progressRect.set(trackRect);
            progressRect.top = (int) (trackRect.bottom - trackRect.height() * progressRatio);

            // 滑片绘制区域
            thumbRect.set(0, 0, thumbWidth, thumbHeight);
            thumbRect.offsetTo((w - thumbRect.width()) / 2, progressRect.top - thumbHeight / 2);
            // Here thumbCenter is the thumb's horizontal centre, which does not move with
            // progress.
            thumbCenter = (w - thumbRect.width()) / 2 + thumbWidth / 2;


            // 滑片按下效果绘制区域

            int pressedThumbWidth = w - getPaddingLeft() - getPaddingRight();
            int pressedThumbHeight = pressedThumb != null ? (int) (pressedThumbWidth * ((float) pressedThumb.getIntrinsicHeight() / (float) pressedThumb.getIntrinsicWidth())) : pressedThumbWidth;
            overlayRect.set(0, 0, pressedThumbWidth, pressedThumbHeight);
            overlayRect.offsetTo((w - overlayRect.width()) / 2, progressRect.top - pressedThumbHeight / 2);
        }
    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showProgressText) {
            return;
        }

        // The paint is created on the first labelled draw, with bold, centred 14sp text in the
        // current textColor.
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(textColor);
            textPaint.setTextSize(AppUtils.spToPx(getContext(), 14f));
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // The label is the count followed by the minutes string; a count of 0 shows the
        // sleep_close string instead.
        int newProgress = (int) (((float) progress / (float) max) * max);
        String text = newProgress + " " + getResources().getString(R.string.minutes);
        if (newProgress == 0) {
            text = getContext().getResources().getString(R.string.sleep_close);
        }
        float textWidth = textPaint.measureText(text);

        float textX, textY;
        if (!vertical) {
            Rect thumbRect = this.thumbRect;
            textX = thumbRect.centerX();
            textY = thumbRect.top - AppUtils.dpToPx(getContext(), 6f);
            // The text sits 6dp above the thumb, and its centre x is clamped so the whole label
            // stays inside the padding. A 100px label on a 400px view with no padding keeps x
            // between 50 and 350.
            textX = Math.max(getPaddingLeft() + textWidth / 2, Math.min(getWidth() - textWidth / 2 - getPaddingRight(), textX));
        } else {
            textY = textX = 0;
        }
        canvas.drawText(text, textX, textY, textPaint);
    }


    public void setShowProgressText(boolean showProgressText) {
        this.showProgressText = showProgressText;
        // The track position depends on the flag, so the rects are recomputed at the current size.
        // Before layout that size is 0 and layoutTrack returns without change.
        layoutTrack(getWidth(), getHeight());
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // Updates an existing paint; otherwise the colour is picked up when the paint is created.
        if (textPaint != null) {
            textPaint.setColor(textColor);
        }
    }

}
