/*
 * Custom seek bar view that maps an integer progress in the range 0 to max onto a horizontal or
 * vertical track and turns touches into progress changes. It also draws the track, the progress
 * fill, bookmark tags, A/B range markers and a layered thumb. layoutTrack derives trackRect,
 * progressRect, thumbRect and overlayRect from the view size, padding and progress, and onDraw
 * only reads those rectangles. For that reason every progress change goes through
 * setProgressInternal or setProgressSnapped, which relayout, invalidate and notify the
 * ProgressListener. A touch runs in order: ACTION_DOWN presses and seeks, ACTION_MOVE drags by
 * deltas from touchDown, and ACTION_UP or ACTION_CANCEL releases and reports the stop. Range mode
 * with two points confines progress between A and B, and speed mode snaps progress near 75, 175,
 * 275 and 375.
 */
package com.prisario.video.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.core.view.ViewCompat;

import app.util.AppUtils;

import com.prisario.video.entity.VideoBookmark;
import com.prisario.video.mode.video.view.VideoOverlayView;

import java.util.ArrayList;
import java.util.List;

import androidx.core.graphics.drawable.DrawableCompat;

import app.event.progress.DataHelper;

import seekbar.ProgressListener;
import seekbar.TagPoint;

import v7.SeekBarStyleable;

import app.concurrent.ResourceHelper;

import sound.effect.equalizer.musicplayer.R;

/**
 * State shared between layout, drawing and touch handling lives in public fields, so code outside
 * the view can read or change it directly.
 */
public class VideoSeekBar extends View {

    /**
     * When true, the thumb is half the content height (or width when vertical) instead of being
     * divided by thumbScale.
     */
    public final boolean halfThumb;
    /**
     * Recomputed by layoutTrack on every progress or size change; seekToTouch and onTouchEvent
     * also use it for hit-testing.
     */
    public final Rect thumbRect;
    public final Rect progressRect;
    /**
     * Bounds for pressedThumb: the full content height, with the width taken from the drawable's
     * aspect ratio, centred on the progress edge.
     */
    public final Rect overlayRect;
    public final Paint fillPaint;
    public final Paint rangePaint;
    /**
     * Inset by half the thumb width at each end, so the thumb centre stays inside the content area
     * at progress 0 and at max.
     */
    public final Rect trackRect;
    /**
     * Last touch point used as the origin for drag deltas; onTouchEvent advances it only after
     * dragBy actually moves the progress.
     */
    public final PointF touchDown;
    /**
     * Progress bounds in range mode: a copy of progressRect whose left edge is moved to the A
     * point by updateRangeLeft.
     */
    public final Rect rangeProgressRect;
    public ObjectAnimator progressAnimator;
    public boolean vertical;
    public boolean showTicks;
    /**
     * Progress units for the full track; the default 1000 is kept unless the attribute or setMax
     * changes it.
     */
    public int max = 1000;
    public int progress = 0;
    public Drawable thumb;
    public Drawable pressedThumb;
    public Drawable thumbOverlay;
    public Drawable progressDrawable;
    public ProgressListener listener;
    public Paint tickPaint;
    /**
     * Divisor applied to the content height (width when vertical) to get the thumb size, unless
     * halfThumb is set.
     */
    public float thumbScale;
    /**
     * Multiplier on drag deltas in dragBy; handleTouchMove resets it to 1 on release.
     */
    public float touchScale;
    public boolean pressed;
    public boolean clickDirectly = true; // 可以点击拖动
    public boolean drawThumb = true;
    /**
     * Thickness of the track in pixels; 0 makes layoutTrack replace it with a quarter of the view
     * height on the first layout.
     */
    public int thumbSize;
    /**
     * Horizontal centre of the thumb in view pixels, written only by layoutTrack and passed to the
     * overlay preview on touch down.
     */
    public int thumbCenter;
    /**
     * Each pair holds a progress position and a drawable resource id for its marker; exactly two
     * entries define the A/B range.
     */
    public final ArrayList<Pair<Integer, Integer>> rangePoints = new ArrayList<>();
    public boolean rangeMode = false;
    public ArrayList<TagPoint> tagPoints;
    public final int strokeWidth;
    public final int pointHeight;
    public final int tagSize;
    public final Rect tagBounds;
    public final Drawable bookmarkDrawable;
    public final Rect rangeRect;
    public final int rangeMarkerSize;
    public Paint textPaint;
    public boolean speedSeekBar;

    public VideoSeekBar(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index from SeekBarStyleable.attrs, and the current field values
        // act as defaults for the numeric ones.
        TypedArray t = getResources().obtainAttributes(attrs, SeekBarStyleable.attrs);
        thumb = t.getDrawable(14);
        thumbOverlay = t.getDrawable(15);
        progressDrawable = t.getDrawable(11);
        pressedThumb = t.getDrawable(1);

        progress = t.getInt(10, progress);
        thumbSize = t.getDimensionPixelOffset(12, thumbSize);
        max = t.getInt(8, max);
        vertical = t.getBoolean(7, false);
        showTicks = t.getBoolean(3, false);
        halfThumb = t.getBoolean(4, false);
        thumbScale = t.getFloat(5, 1.0f);
        clickDirectly = t.getBoolean(2, true);
        // The TypedArray must be recycled only after the last read above.
        t.recycle();

        // Runs the overridden setEnabled so thumbOverlay gets its enabled or disabled drawable
        // state before the first draw.
        setEnabled(isEnabled());

        touchScale = 1;

        trackRect = new Rect();
        progressRect = new Rect();
        thumbRect = new Rect();
        rangeProgressRect = new Rect();
        rangeRect = new Rect();
        overlayRect = new Rect();
        touchDown = new PointF();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(2);

        rangePaint = new Paint();
        rangePaint.setAntiAlias(true);
        rangePaint.setDither(true);
        rangePaint.setColor(Color.WHITE);
        rangePaint.setStyle(Paint.Style.FILL);
        rangePaint.setStrokeWidth(2);

        // Marker and tag sizes are converted from dp once here and stay fixed for the view's
        // lifetime.
        tagSize = AppUtils.dpToPx(getContext(), 12);
        rangeMarkerSize = AppUtils.dpToPx(getContext(), 16);
        strokeWidth = AppUtils.dpToPx(getContext(), 3);
        pointHeight = AppUtils.dpToPx(getContext(), 6);

        tagBounds = new Rect();
        bookmarkDrawable = getResources().getDrawable(R.drawable.vector_bookmark_play);

        // The bookmark icon is tinted with the theme colour once, and onDraw shares this single
        // drawable across every tag point.
        DrawableCompat.setTint(bookmarkDrawable,
                DataHelper.getInstance().getOrCreateProvider().getThemeColor());

    }

    /**
     * Snaps a progress inside a 31-unit window to that window's key value, for example 62 becomes
     * 75 and 190 becomes 175. Values outside all four windows, such as 91 or 400, come back
     * unchanged.
     */
    public static int snapToKeyPoint(int progress) {

        if (progress >= 60 && progress <= 90) {
            return 75;
        }
        if (progress >= 160 && progress <= 190) {
            return 175;
        }
        if (progress >= 260 && progress <= 290) {
            return 275;
        }
        if (progress >= 360 && progress <= 390) {
            return 375;
        }
        return progress;
    }

    /**
     * Returns the smaller of the two range positions, so insertion order in rangePoints does not
     * matter; outside a complete range it is 0, which leaves the lower bound open.
     */
    private int getAPointPosition() {
        return rangeMode && rangePoints.size() == 2 ? Math.min(rangePoints.get(0).first, rangePoints.get(1).first) : 0;
    }

    /**
     * Returns the larger range position, or max when there is no complete range, so clamping then
     * covers the whole track.
     */
    private int getBPointPosition() {
        return rangeMode && rangePoints.size() == 2 ? Math.max(rangePoints.get(0).first, rangePoints.get(1).first) : max;
    }

    private String getText() {
        return null;
    }

    /**
     * isPressed is overridden to return this flag, and the invalidate makes onDraw show or hide
     * pressedThumb straight away.
     */
    private void setViewPressed(boolean pressed) {
        this.pressed = pressed;
        invalidate();
    }

    /**
     * Touches on the thumb (with 8 px of horizontal slack) return without seeking, so pressing the
     * thumb starts a drag rather than a jump. Otherwise the touch position maps linearly to
     * progress: with track left 20, width 400 and max 1000, x = 220 gives (220 - 20) / 400 * 1000
     * = 500. In RTL the distance is measured from trackRect.right instead. Points beyond the track
     * give negative or over-max values, which setProgressInternal clamps.
     */
    public final void seekToTouch(float x, float y) {
        int progress;
        if (vertical) {
            if (y < thumbRect.top || y > thumbRect.bottom) {
                progress = (int) ((trackRect.bottom - thumbRect.height() - y)
                        / (trackRect.height() - thumbRect.height()) * max);
            } else {
                return;
            }

        } else {
            if (x < thumbRect.left - 8 || x > thumbRect.right + 8) {
                if (isRtl()) {
                    progress = (int) ((trackRect.right - x) / trackRect.width() * max);
                } else {
                    progress = (int) ((x - trackRect.left) / trackRect.width() * max);
                }
            } else {
                return;
            }
        }
        setProgressInternal(progress, true);
    }

    /**
     * Converts a pixel delta into progress units; with dx = 4, width 400, max 1000 and touchScale
     * 1 that is 10. Casting to int truncates toward zero, so a move shorter than width / max
     * pixels yields 0 and returns false. The caller then keeps touchDown, and the small deltas add
     * up over later events. The zero-size guard avoids dividing by zero before the first layout.
     */
    public final boolean dragBy(float dx, float dy) {
        if (trackRect.width() == 0 || trackRect.height() == 0) {
            return false;
        }
        int offset;
        if (vertical) {
            // Negated because screen y grows downward while vertical progress grows upward.
            offset = (int) (dy * touchScale * max / trackRect.height());
            offset = -offset;
        } else {
            if (isRtl()) {
                offset = (int) (dx * touchScale * max / trackRect.width());
                offset = -offset;
            } else {
                offset = (int) (dx * touchScale * max / trackRect.width());
            }
        }
        if (0 != offset) {
            setProgressInternal(progress + offset, true);
            return true;
        }
        return false;
    }

    /**
     * Lets another component drive the bar: a move passes -scaleHeight as dx and the y distance
     * from touchDown as dy. touchDown is not updated here, so dy is always measured from the point
     * last stored by onTouchEvent.
     */
    public final void handleTouchMove(MotionEvent event, float scaleHeight) {
        if (!isEnabled()) {
            return;
        }
        setViewPressed(true);
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            dragBy(-scaleHeight, event.getY() - touchDown.y);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            setViewPressed(false);
            if (listener != null) {
                listener.onSeekBarStopped(this);
            }
            touchScale = 1;
        }
    }

    public final boolean isRtl() {
        return ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Clamps only to the range 0 to max, not to the A/B range, and always relayouts and notifies
     * with fromUser true, even when the value is unchanged.
     */
    public final void setProgressSnapped(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        layoutTrack(getWidth(), getHeight());

        invalidate();

        if (listener != null) {
            listener.onSeekBarProgress(this, this.progress, true);
        }
    }

    /**
     * Clamps to the range 0 to max first and then, in range mode, passes the result through
     * ResourceHelper.clampInt with A and B as bounds. For example, with A = 200 and B = 600, an
     * input of 750 becomes 600. A user change that leaves the value unchanged returns without
     * relayout or a callback. Programmatic calls (fromUser false) always relayout and notify.
     */
    public final void setProgressInternal(int progress, boolean fromUser) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (rangeMode) {
            int aPoint = getAPointPosition();
            int bPoint = getBPointPosition();
            progress = ResourceHelper.clampInt(progress, aPoint, bPoint);
        }
        if (fromUser && this.progress == progress) {
            return;
        }

        this.progress = progress;
        layoutTrack(getWidth(), getHeight());

        invalidate();

        if (listener != null) {
            listener.onSeekBarProgress(this, progress, fromUser);
        }
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    public int getSeekBarWidth() {
        return trackRect.width();
    }

    public void setDrawThumb(boolean drawThumb) {
        this.drawThumb = drawThumb;
        postInvalidate();
    }

    public void layoutTrack(int width, int height) {
        // Skipped until the view has a size; onSizeChanged repeats the layout once real dimensions
        // arrive.
        if (width == 0 || height == 0) {
            return;
        }
        int defaultThumbSize = height / 4;
        // The default is stored in thumbSize, so later layouts keep the first height's value even
        // after a resize.
        if (thumbSize == 0) {
            thumbSize = defaultThumbSize;
        }
        float progressScale = 0;
        if (max > 0) {
            progressScale = progress / (float) max;
        }
        if (!vertical) {
            // Example: height 40, no padding, thumbScale 1 and a 20x20 thumb give a 40x40 thumb.
            // With width 500 and the default thumbSize of 10, the track is 460 wide at left 20,
            // top 15. Progress 250 of 1000 then puts progressRect.right and thumbCenter at 20 +
            // 115 = 135, and the thumb's left edge at 115.
            int thumbHeight = (int) ((height - getPaddingTop() - getPaddingBottom())
                    / (halfThumb ? 2.0f : thumbScale));
            int thumbWidth = thumb != null ? (int) (thumb.getIntrinsicWidth() * 1.0f
                    / thumb.getIntrinsicHeight() * thumbHeight) : thumbHeight;
            trackRect.set(0, 0, width - getPaddingLeft() - getPaddingRight() - thumbWidth,
                    thumbSize);
            trackRect.offsetTo(getPaddingLeft() + thumbWidth / 2,
                    (height - thumbSize) / 2);
            progressRect.set(trackRect);
            // Both progress edges use scale = 1 - progress / max, and the thumb follows
            // progressRect.right. With the example track (left 20, right 480) and progress 250,
            // scale is 0.75 and right becomes 20 + 345 = 365. That mirrors the left-to-right
            // position 135 across the track.
            if (isRtl()) {
                float scale = 1 - (progress * 1.0f) / max;
                progressRect.left = (int) (trackRect.right - trackRect.width() * scale);
                progressRect.right = (int) (trackRect.left + trackRect.width() * scale);
            } else {
                progressRect.right = (int) (trackRect.left + trackRect.width() * progressScale);
            }

            thumbRect.set(0, 0, thumbWidth, thumbHeight);
            thumbRect.offsetTo(progressRect.right - thumbWidth / 2,
                    (height - thumbRect.height()) / 2);
            thumbCenter = progressRect.right;

            int overlayHeight = height - getPaddingTop() - getPaddingBottom();
            int overlayWidth = pressedThumb != null ? (int) (pressedThumb.getIntrinsicWidth()
                    * 1.0f / pressedThumb.getIntrinsicHeight() * overlayHeight) : overlayHeight;
            overlayRect.set(0, 0, overlayWidth, overlayHeight);
            overlayRect.offsetTo(progressRect.right - overlayWidth / 2,
                    (height - overlayRect.height()) / 2);
        } else {
            int thumbWidth = (int) ((width - getPaddingLeft() - getPaddingRight())
                    / (halfThumb ? 2.0f : thumbScale));
            int thumbHeight = thumb != null ? (int) (thumb.getIntrinsicHeight() * 1.0f
                    / thumb.getIntrinsicWidth() * thumbWidth) : thumbWidth;
            trackRect.set(0, 0, thumbSize,
                    height - getPaddingTop() - getPaddingBottom() - thumbHeight);
            trackRect.offsetTo((width - thumbSize) / 2,
                    getPaddingTop() + thumbHeight / 2);
            progressRect.set(trackRect);
            // Vertical progress fills upward from the track bottom, so the thumb centre sits on
            // progressRect.top.
            progressRect.top = (int) (trackRect.bottom - trackRect.height() * progressScale);

            thumbRect.set(0, 0, thumbWidth, thumbHeight);
            thumbRect.offsetTo((width - thumbRect.width()) / 2,
                    progressRect.top - thumbHeight / 2);
            // Horizontal centre of the thumb in vertical mode, which does not change with
            // progress.
            thumbCenter = (width - thumbRect.width()) / 2 + thumbWidth / 2;
            int overlayWidth = width - getPaddingLeft() - getPaddingRight();
            int overlayHeight = pressedThumb != null ? (int) (pressedThumb.getIntrinsicHeight()
                    * 1.0f / pressedThumb.getIntrinsicWidth() * overlayWidth) : overlayWidth;
            overlayRect.set(0, 0, overlayWidth, overlayHeight);
            overlayRect.offsetTo((width - overlayRect.width()) / 2,
                    progressRect.top - overlayHeight / 2);
        }
    }

    @Override
    public final boolean isPressed() {
        return pressed;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Draws 31 horizontal tick lines down from half the thumb height below the track top.
        // Every fifth line, starting with the first, spans the full content width, and the others
        // span only its middle half.
        if (showTicks) {
            if (tickPaint == null) {
                tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                tickPaint.setStyle(Paint.Style.STROKE);
                tickPaint.setStrokeWidth(1.0f);
                tickPaint.setColor(0xFF434347);
            }
            float startX = getPaddingLeft();
            float stopX = getWidth() - getPaddingRight();
            // short ticks span the middle half of the content width
            float shortStartX = (getWidth() - getPaddingLeft() - getPaddingRight()) / 4.0f + getPaddingLeft();
            float shortStopX = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f + shortStartX;
            float startY = thumbRect.height() / 2.0f + trackRect.top;
            int count = 30;
            float tickY = (trackRect.height() - startY * 2.0f) / count;
            for (int i = 0; i <= count; i++) {
                if (i % 5 == 0) {
                    canvas.drawLine(startX, startY, stopX, startY, tickPaint);
                } else {
                    canvas.drawLine(shortStartX, startY, shortStopX, startY, tickPaint);
                }
                startY = startY + tickY;
            }
        }

        // Drawing order sets the stacking: track background, range band, progress, tags, range
        // markers, then the thumb layers on top.
        Drawable progressDrawable = this.progressDrawable;
        if (progressDrawable != null) {
            if (progressDrawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;
                // The background layer always covers the whole track regardless of progress or
                // range mode.
                Drawable background = layerDrawable.findDrawableByLayerId(android.R.id.background);
                if (background != null) {
                    background.setBounds(trackRect);
                    background.draw(canvas);
                }

                if (rangeMode && rangePoints.size() == 2) {
                    if (rangeMode && rangePoints.size() == 2) {
                        rangeRect.set(progressRect);
                        // The long cast keeps width times position from overflowing int before the
                        // division by max.
                        rangeRect.left = (int) ((long) trackRect.width() * getAPointPosition() / max
                                + getPaddingLeft() + thumbRect.width() / 2);
                        rangeRect.right = (int) ((long) getBPointPosition() * trackRect.width() / max
                                + getPaddingLeft() + thumbRect.width() / 2);
                        // A band narrower than the thumb is widened to the thumb width plus 4 px,
                        // centred on the B edge. For example, with a 40 px thumb and edges at 290
                        // and 300, it becomes 278 to 322.
                        if (Math.abs(rangeRect.right - rangeRect.left) < thumbRect.width()) {
                            rangeRect.left = rangeRect.right - thumbRect.width() / 2 - 2;
                            rangeRect.right = rangeRect.right + thumbRect.width() / 2 + 2;
                        }
                    }
                    canvas.drawRect(rangeRect, rangePaint);
                }
                Drawable progress = layerDrawable.findDrawableByLayerId(android.R.id.progress);
                if (progress != null) {
                    if (!isEnabled()) {
                        progress.setState(AppUtils.stateDisabled);
                    } else {
                        progress.setState(AppUtils.stateEnabled);
                    }
                    // A ClipDrawable shows a share of its bounds set by its level, where 10000
                    // means fully shown. Progress 250 of 1000 therefore gives level 2500, and the
                    // layout direction makes the clip grow from the right in RTL.
                    if (progress instanceof ClipDrawable) {
                        progress.setBounds(trackRect);
                        DrawableCompat.setLayoutDirection(progress,
                                isRtl() ? View.LAYOUT_DIRECTION_RTL
                                        : View.LAYOUT_DIRECTION_LTR);
                        if (!vertical) {
                            if (rangeMode) {
                                updateRangeLeft();
                                // In range mode the whole layer is shown, and the bounds from A to
                                // the current progress do the clipping instead.
                                progress.setLevel(10000);
                                progress.setBounds(rangeProgressRect);
                            } else {
                                progress.setLevel((int) ((10000.0f * this.progress) / max));
                            }
                        } else {
                            // Vertical level is scaled by (track height - half the thumb height) /
                            // track height, so a full bar stops slightly short of the track top.
                            progress.setLevel(
                                    (int) ((10000.0f * this.progress / max)
                                            * (trackRect.height() - (thumbRect.height() / 2))
                                            / trackRect.height()));
                        }
                    } else {
                        if (rangeMode) {
                            progress.setBounds(rangeProgressRect);
                        } else {
                            progress.setBounds(progressRect);
                        }
                    }
                    progress.draw(canvas);
                }

            } else {
                if (rangeMode) {
                    progressDrawable.setBounds(rangeProgressRect);
                } else {
                    progressDrawable.setBounds(progressRect);
                }
                this.progressDrawable.draw(canvas);
            }
        }
        // Each bookmark is placed with the same position-to-x mapping as the range band. Its icon
        // sits in a tagSize square at the top edge, above a short rounded bar centred vertically.
        // The computed x and y are written back onto the TagPoint.
        if (!AppUtils.isEmpty(tagPoints)) {
            for (int i = 0; i < tagPoints.size(); i++) {
                TagPoint pos = tagPoints.get(i);
                int target = (int) ((long) trackRect.width() * pos.position / max
                        + getPaddingLeft() + thumbRect.width() / 2);
                pos.x = target;
                pos.y = getHeight() / 2;
                tagBounds.set(pos.x - tagSize / 2, 0, pos.x + tagSize / 2, tagSize);
                pos.icon = bookmarkDrawable;
                pos.icon.setBounds(tagBounds);

                canvas.drawRoundRect(new RectF(
                                (float) (pos.x - strokeWidth / 2),
                                (float) (pos.y - pointHeight / 2),
                                (float) (pos.x + strokeWidth / 2),
                                (float) (pos.y + pointHeight / 2)),
                        4, 4, fillPaint);

                pos.icon.draw(canvas);
            }
        }

        // Marker drawables are loaded from the resource ids in each pair's second value on every
        // frame. A single point draws one marker, and two points draw both.
        if (!AppUtils.isEmpty(rangePoints)) {
            int count = AppUtils.sizeOf(rangePoints);
            if (count == 1) {
                Pair<Integer, Integer> aCurrentPosition = rangePoints.get(0);
                int a = aCurrentPosition.first;
                Drawable aTagBounds = getResources().getDrawable(aCurrentPosition.second);
                int aTarget = (int) ((long) trackRect.width() * a / max
                        + getPaddingLeft() + thumbRect.width() / 2);
                aTagBounds.setBounds(new Rect(
                                (int) (aTarget - rangeMarkerSize / 2),
                                0, (int) (aTarget + rangeMarkerSize / 2),
                                rangeMarkerSize)
                );
                canvas.drawRoundRect(new RectF(
                                (float) (aTarget - strokeWidth / 2),
                                (float) (getHeight() / 2 - pointHeight / 2),
                                (float) (aTarget + strokeWidth / 2),
                                (float) (getHeight() / 2 + pointHeight / 2)),
                        4, 4, fillPaint);
                aTagBounds.draw(canvas);
            }
            if (AppUtils.sizeOf(rangePoints) == 2) {
                Pair<Integer, Integer> aCurrentPosition = rangePoints.get(0);
                int a = aCurrentPosition.first;
                Drawable aTagBounds = getResources().getDrawable(aCurrentPosition.second);
                Pair<Integer, Integer> bCurrentPosition = rangePoints.get(1);
                int b = bCurrentPosition.first;
                Drawable bTagBounds = getResources().getDrawable(bCurrentPosition.second);
                int aTarget = (int) ((long) trackRect.width() * a / max
                        + getPaddingLeft() + thumbRect.width() / 2);
                int bTarget = (int) ((long) b * trackRect.width() / max
                        + getPaddingLeft() + thumbRect.width() / 2);
                //重叠
                if (Math.abs(bTarget - aTarget) < thumbRect.width()) {
                    aTarget = bTarget - thumbRect.width() / 2 - 2;
                    bTarget = bTarget + thumbRect.width() / 2 + 2;
                    if (aCurrentPosition.second != R.drawable.video_ic_repeat_a) {
                        int temp = aTarget;
                        aTarget = bTarget;
                        bTarget = temp;
                    }
                }

                aTagBounds.setBounds(new Rect(
                                (int) (aTarget - rangeMarkerSize / 2),
                                0, (int) (aTarget + rangeMarkerSize / 2),
                                rangeMarkerSize)
                );
                canvas.drawRoundRect(new RectF(
                                (float) (aTarget - strokeWidth / 2),
                                (float) (getHeight() / 2 - pointHeight / 2),
                                (float) (aTarget + strokeWidth / 2),
                                (float) (getHeight() / 2 + pointHeight / 2)),
                        4, 4, fillPaint);
                aTagBounds.draw(canvas);

                bTagBounds.setBounds(new Rect(
                                (int) (bTarget - rangeMarkerSize / 2),
                                0, (int) (bTarget + rangeMarkerSize / 2),
                                rangeMarkerSize)
                );
                canvas.drawRoundRect(new RectF(
                                (float) (bTarget - strokeWidth / 2),
                                (float) (getHeight() / 2 - pointHeight / 2),
                                (float) (bTarget + strokeWidth / 2),
                                (float) (getHeight() / 2 + pointHeight / 2)),
                        4, 4, fillPaint);
                bTagBounds.draw(canvas);
            }
        }

        if (drawThumb) {
            // The pressed overlay is drawn under the thumb, only while pressed, and uses the
            // larger overlayRect.
            if (pressedThumb != null && pressed) {
                if (!isEnabled()) {
                    pressedThumb.setState(AppUtils.stateDisabled);
                } else {
                    pressedThumb.setState(AppUtils.statePressedEnabled);
                }
                pressedThumb.setBounds(overlayRect);
                pressedThumb.draw(canvas);
            }
            // The thumb and thumbOverlay share thumbRect, and the overlay is drawn last so it sits
            // on top.
            if (thumb != null) {
                if (!isEnabled()) {
                    thumb.setState(AppUtils.stateDisabled);
                } else {
                    thumb.setState(AppUtils.statePressedEnabled);
                }
                thumb.setBounds(thumbRect);
                thumb.draw(canvas);
            }
            if (thumbOverlay != null) {
                if (!isEnabled()) {
                    thumbOverlay.setState(AppUtils.stateDisabled);
                } else {
                    thumbOverlay.setState(AppUtils.statePressedEnabled);
                }
                thumbOverlay.setBounds(thumbRect);
                thumbOverlay.draw(canvas);
            }
        }

        if (pressed) {
            String text = getText();
            if (text != null) {
                if (textPaint == null) {
                    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setColor(Color.WHITE);
                    textPaint.setTextSize(AppUtils.spToPx(getContext(), 20));
                    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                }
                float textWidth;
                float textHeight;
                if (vertical) {
                    textHeight = textPaint.getTextSize();
                    textWidth = getWidth() / 2;
                    textHeight = Math.max((getPaddingTop() + textHeight / 2 + 8),
                            thumbRect.top - 16 - textHeight / 2);
                    textHeight = AppUtils.getTextBaselineY(textPaint, textHeight);
                } else {
                    textWidth = textPaint.measureText(text);
                    textWidth = Math.min(getWidth() - getPaddingRight() - textWidth / 2 - 8,
                            thumbRect.right + 16 + textWidth / 2);
                    textHeight = AppUtils.getTextBaselineY(textPaint, getHeight() / 2);
                }
                canvas.drawText(text, textWidth, textHeight, textPaint);
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Every size change recomputes all rectangles from the new dimensions and the current
        // progress.
        layoutTrack(w, h);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled view leaves the whole gesture unconsumed.
        if (!isEnabled()) {
            return false;
        }
        PointF touchDown = this.touchDown;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // With clickDirectly, a press anywhere jumps the progress to the touch point. Without
            // it, only a press within 40 px of the thumb starts a drag. Other presses fall through
            // to the final return true without setting pressed, so later moves are ignored.
            if (clickDirectly) {
                setViewPressed(true);
                seekToTouch(event.getX(), event.getY());
                // Snapping runs after the jump, so a press that lands on 62 ends at 75 and
                // notifies the listener a second time.
                if (speedSeekBar) {
                    progress = snapToKeyPoint(progress);
                    setProgressSnapped(progress);
                }
                // The listener is cast to VideoOverlayView here, so any listener present during a
                // touch must be of that type.
                if (listener != null) {
                    // drag start: reposition the overlay's preview at the thumb and hide its view
                    VideoOverlayView overlayView = (VideoOverlayView) listener;
                    overlayView.removeCallbacks(overlayView.hideRunnable);
                    overlayView.controller.movePreview(getThumbCenter());
                    overlayView.bottomAbView.setVisibility(View.GONE);
                }
                // Stored last so the first ACTION_MOVE measures its delta from the press point.
                touchDown.set(event.getX(), event.getY());
                return true;
            }
            float eventX = event.getX();
            float eventY = event.getY();
            float padding = 40;
            if (eventX >= thumbRect.left - padding && eventX <= thumbRect.right + padding
                    && eventY >= thumbRect.top - padding
                    && eventY <= thumbRect.bottom + padding) {
                setViewPressed(true);
                seekToTouch(event.getX(), event.getY());
                if (speedSeekBar) {
                    progress = snapToKeyPoint(progress);
                    setProgressSnapped(progress);
                }

                if (listener != null) {
                    VideoOverlayView overlayView = (VideoOverlayView) listener;
                    overlayView.removeCallbacks(overlayView.hideRunnable);
                    overlayView.controller.movePreview(getThumbCenter());
                    overlayView.bottomAbView.setVisibility(View.GONE);
                }
                touchDown.set(event.getX(), event.getY());
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves count only after a successful press. touchDown advances only when dragBy
            // changed the progress, so sub-unit moves keep adding up.
            if (pressed && dragBy(event.getX() - touchDown.x, event.getY() - touchDown.y)) {
                touchDown.set(event.getX(), event.getY());
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            setViewPressed(false);
            if (speedSeekBar) {
                // on release, snap within a narrower window than on touch down
                int progress = this.progress;
                // The release windows are narrower than snapToKeyPoint's: 88 stays 88 on release
                // but would snap to 75 on touch down.
                if (progress >= 65 && progress <= 85) {
                    progress = 75;
                } else if (progress >= 165 && progress <= 185) {
                    progress = 175;
                } else if (progress >= 265 && progress <= 285) {
                    progress = 275;
                } else if (progress >= 365 && progress <= 385) {
                    progress = 375;
                }
                this.progress = progress;
                setProgressSnapped(progress);
            }
            // The stop callback fires on every release or cancel that reaches this branch, whether
            // or not a press had started.
            if (listener != null) {
                listener.onSeekBarStopped(this);
            }
        }
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // thumbOverlay's state is updated before the base class changes the enabled flag, and only
        // when an overlay drawable exists.
        if (thumbOverlay != null) {
            thumbOverlay.setState(enabled ? AppUtils.stateEnabled : AppUtils.stateDisabled);
        }
        super.setEnabled(enabled);
    }

    public void setIsRangeState(boolean isRangeState) {
        this.rangeMode = isRangeState;
        // Leaving range mode drops the A/B points, so their markers and clamping stop at the next
        // draw and the next progress change.
        if (!isRangeState) {
            rangePoints.clear();
            this.postInvalidate();
        }
        updateRangeLeft();
        this.postInvalidate();
    }

    /**
     * Moves the left edge of rangeProgressRect to the A position and leaves the rest as
     * progressRect. onDraw calls it every frame in range mode, so the band follows progress.
     */
    public final void updateRangeLeft() {
        if (rangeMode && rangePoints.size() == 2) {
            rangeProgressRect.set(progressRect);
            rangeProgressRect.left = (int) ((long) getAPointPosition() * trackRect.width() / max
                    + getPaddingLeft() + thumbRect.width() / 2);
        }
    }

    public void setMax(int max) {
        // Values below 1 fall back to 1000, so this setter never leaves max at zero; an unchanged
        // max skips relayout.
        if (max < 1) {
            max = 1000;
        }
        if (this.max != max) {
            this.max = max;
            layoutTrack(getWidth(), getHeight());
            invalidate();
        }
    }

    public void setOnSeekBarChangeListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Keep
    public void setProgress(int progress) {
        setProgressInternal(progress, false);
    }

    /**
     * Any running animation is cancelled first, so only the latest target animates. The 800 ms
     * animation calls setProgress on each frame, so the listener sees fromUser false and range
     * clamping applies per frame.
     */
    public void setProgressAnimation(int progress) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (this.progress == progress) {
            return;
        }
        progressAnimator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
        progressAnimator.setDuration(800);
        progressAnimator.start();
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        this.progressDrawable = progressDrawable;
        invalidate();
    }

    public void setSpeedSeekBar(boolean speedSeekBarx) {
        this.speedSeekBar = speedSeekBarx;
    }

    public void setTagPoints(List<VideoBookmark> bookmarks) {

        // Null or empty input clears the existing tags; otherwise a new list is built holding only
        // each bookmark's position.
        if (AppUtils.isEmpty(bookmarks)) {
            if (!AppUtils.isEmpty(tagPoints)) {
                tagPoints.clear();
            }
            return;
        }

        tagPoints = new ArrayList<>(bookmarks.size());
        for (int i = 0; i < bookmarks.size(); i++) {
            VideoBookmark bookmark = bookmarks.get(i);
            TagPoint tagPoint = new TagPoint();
            tagPoint.position = bookmark.position;
            tagPoints.add(tagPoint);
        }
        this.postInvalidate();
    }

    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        invalidate();
    }

    /**
     * Only drawables that already exist are tinted. thumbOverlay takes the given colours, while
     * pressedThumb always gets the fixed i_white_B3 colour whatever colors holds.
     */
    public void setThumbOverlayColor(ColorStateList colors) {
        if (thumbOverlay != null) {
            this.thumbOverlay = thumbOverlay;
            DrawableCompat.setTintList(this.thumbOverlay, colors);
            this.thumbOverlay.setState(isEnabled() ? AppUtils.stateEnabled : AppUtils.stateDisabled);
            this.postInvalidate();
        }
        if (pressedThumb != null) {
            this.pressedThumb = pressedThumb;
            DrawableCompat.setTintList(this.pressedThumb,
                    ColorStateList.valueOf(getResources().getColor(R.color.i_white_B3)));
            this.pressedThumb.setState(isEnabled() ? AppUtils.stateEnabled : AppUtils.stateDisabled);
            this.postInvalidate();
        }
    }

    /**
     * Tints thumbOverlay and forces its drawable state to enabled, whatever the view's current
     * enabled flag.
     */
    public void setThumbOverlayKeepEnabledColor(ColorStateList colors) {
        if (thumbOverlay != null) {
            this.thumbOverlay = thumbOverlay;
            DrawableCompat.setTintList(this.thumbOverlay, colors);
            this.thumbOverlay.setState(
                    AppUtils.stateEnabled);
            this.postInvalidate();
        }

    }

    public void setClickDirectly(boolean clickDirectly) {
        this.clickDirectly = clickDirectly;
    }

    /**
     * Same path as a user drag (fromUser true), so passing the current value triggers no relayout
     * and no callback.
     */
    @Keep
    public void setUserProgress(int progress) {
        setProgressInternal(progress, true);
    }

    /**
     * Horizontal centre of the thumb from the most recent layoutTrack; it is 0 until the view has
     * been laid out.
     */
    public int getThumbCenter() {
        return thumbCenter;
    }

}
