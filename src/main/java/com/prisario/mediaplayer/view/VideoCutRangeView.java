/*
 * Draws a trimming timeline with two handles around a selected fraction of the track, a dimmed
 * mask outside it, a frame around it and an optional playhead line. Positions are stored as
 * fractions of the rangeRect width. onSizeChanged sizes the handles and track, onDraw turns
 * fractions into pixels and moves the handle rects, and onTouchEvent uses those rects to pick what
 * a drag moves. Handle drags report the new range to the listener, and cursor drags seek the
 * listener's player; both go through a cast to VideoCutActivity.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.AppUtils;

import app.player2.VideoPlayer;
import app.player2.VideoSeekTask;

import app.tasks.TaskRunnable;

import app.dispatch2.DelegatingTask;

import callbacks.RangeChangedListener;

import androidx.appcompat.content.res.AppCompatResources;
import com.prisario.video.activity.VideoCutActivity;

import androidx.core.graphics.drawable.DrawableCompat;

import v7.SeekBarStyleable;

/**
 * Dual-handle timeline-range selector with a draggable playhead, rendered as a custom View.
 */
public class VideoCutRangeView extends View {

    /**
     * Drag modes: idle, cursor (which also keeps the playhead drawn), left handle, right handle.
     */
    private static final int DRAG_IDLE = 0;
    private static final int DRAG_CURSOR = 1;
    private static final int DRAG_LEFT_HANDLE = 2;
    private static final int DRAG_RIGHT_HANDLE = 3;

    public RangeChangedListener rangeListener;

    /**
     * Positions (fraction of track width) of the two handles.
     */
    public float leftRange = 0f;
    public float rightRange = 1.0f;

    /**
     * Current range drag state.
     */
    public int dragMode;

    /**
     * Scrub cursor position (fraction of track width).
     */
    public float cursorPosition;

    /**
     * Per-element colors / widths from the view's attributes.
     */
    public int maskColor = 0x4D000000;
    public int rangeColor = 0xFFFFFFFF;
    public int cursorColor = 0xFF00FF00;
    public float strokeWidth = 2f;
    public float cursorWidth = 2f;

    /**
     * Range drawables.
     */
    public Drawable leftHandle;
    public Drawable rightHandle;
    public Drawable centerHandle;
    public int handleHeight;
    /**
     * Size of each centre tick and the gap between neighbouring ticks, in pixels; the defaults are
     * 24 and 12.
     */
    public int handleSpacing;
    /**
     * Which tick should be drawn at full alpha. -1 = left, 0 = center, 1 = right.
     */
    public int highlightedTick;
    /**
     * Bounds of the left and right handle drawables, also used for hit-testing.
     */
    public final Rect leftHandleRect;
    public final Rect rightHandleRect;
    /**
     * Track bounds inset by the handle width.
     */
    public final Rect rangeRect;
    public final Paint paint;
    /**
     * Smallest allowed gap between the handles, as a fraction of the track.
     */
    public float minRange;
    /**
     * Posted when the view is attached while interactive, and removed on detach.
     */
    public final DelegatingTask invalidateTask = new DelegatingTask(this, 6);
    /**
     * Cleared by setScrollPaintBitmap; this hides the centre ticks, skips the post on attach and
     * changes how touches are handled.
     */
    public boolean interactive = true;

    public VideoCutRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, SeekBarStyleable.titleView);
            int leftRes = ta.getResourceId(0, 0);
            if (leftRes != 0) leftHandle = AppCompatResources.getDrawable(context, leftRes);
            int rightRes = ta.getResourceId(9, 0);
            if (rightRes != 0) rightHandle = AppCompatResources.getDrawable(context, rightRes);
            int centerRes = ta.getResourceId(1, 0);
            if (centerRes != 0) centerHandle = AppCompatResources.getDrawable(context, centerRes);
            maskColor = ta.getColor(4, maskColor);
            rangeColor = ta.getColor(7, rangeColor);
            cursorColor = ta.getColor(5, cursorColor);
            strokeWidth = ta.getDimension(8, strokeWidth);
            cursorWidth = ta.getDimension(6, cursorWidth);
            handleHeight = ta.getDimensionPixelOffset(2, 24);
            handleSpacing = ta.getDimensionPixelOffset(3, 12);
            ta.recycle();
        }
        leftHandleRect = new Rect();
        rightHandleRect = new Rect();
        rangeRect = new Rect();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        paint = new Paint(1);
    }

    /**
     * Maps {@code touchX} into fraction space relative to the track. A dragged handle is clamped
     * to minRange from the opposite handle; otherwise the cursor is moved there.
     */
    public final void updateFromTouch(float touchX) {
        int left = (int) rangeRect.left;
        int right = (int) rangeRect.right;
        // Touches outside the track are clamped to its edges, so the handle or cursor reaches the
        // nearest end. This also keeps fractions within [0, 1].
        touchX = Math.max(left, Math.min(right, touchX));

        if (dragMode == DRAG_LEFT_HANDLE) {
            // Example: with track 100..900, a touch at 500 gives 0.5; with rightRange 0.6 and
            // minRange 0.2 the left handle stops at 0.4.
            leftRange = Math.min((touchX - rangeRect.left) / rangeRect.width(), rightRange - minRange);
            postInvalidate();
            if (rangeListener != null) ((VideoCutActivity) rangeListener).updateRange(leftRange, rightRange, true);
        } else if (dragMode == DRAG_RIGHT_HANDLE) {
            rightRange = Math.max((touchX - rangeRect.left) / rangeRect.width(), leftRange + minRange);
            postInvalidate();
            if (rangeListener != null) ((VideoCutActivity) rangeListener).updateRange(leftRange, rightRange, true);
        } else {
            setCursor((touchX - rangeRect.left) / rangeRect.width(), true);
        }
    }

    public final void setCursor(float position, boolean seekIfEnabled) {
        cursorPosition = position;
        // Leaving idle makes onDraw show the playhead; a handle drag in progress keeps its mode.
        if (dragMode == DRAG_IDLE) dragMode = DRAG_CURSOR;
        postInvalidate();
        if (rangeListener == null) return;
        VideoCutActivity videoCutActivity = (VideoCutActivity) rangeListener;
        if (seekIfEnabled) {
            // The fraction becomes milliseconds through the item's albumId, e.g. 0.25 of 120000 is
            // 30000, and the seek runs on the player's executor.
            int millis = (int) (position * videoCutActivity.mediaItem.albumId);
            VideoPlayer mediaPlayer = videoCutActivity.mediaProcessor;
            mediaPlayer.mExecutor.execute(new TaskRunnable(3, new VideoSeekTask(mediaPlayer, millis, 1)));
        }
    }

    public float getLeftRange() {
        return leftRange;
    }

    public float getRightRange() {
        return rightRange;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (interactive) {
            post(invalidateTask);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        removeCallbacks(invalidateTask);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing order: mask outside the selection, frame around it, playhead, handles, then
        // centre ticks on top.
        float leftX = rangeRect.left + rangeRect.width() * leftRange;
        float rightX = rangeRect.left + rangeRect.width() * rightRange;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        // The mask spans the whole view width beyond each handle position, including the area
        // under the handles.
        canvas.drawRect(0, rangeRect.top, leftX, rangeRect.bottom, paint);
        canvas.drawRect(rightX, rangeRect.top, getWidth(), rangeRect.bottom, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(rangeColor);
        float halfStroke = strokeWidth / 2.0F;
        // The frame is inset by half the stroke at top and bottom so the stroke stays inside the
        // track height.
        canvas.drawRect(leftX - halfStroke, rangeRect.top + halfStroke, rightX + halfStroke, rangeRect.bottom - halfStroke, paint);

        if (dragMode == DRAG_CURSOR) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(cursorWidth);
            paint.setColor(cursorColor);
            // The playhead is shifted right by half its width.
            float cursorX = rangeRect.left + rangeRect.width() * cursorPosition + cursorWidth / 2.0F;
            canvas.drawLine(cursorX, rangeRect.top, cursorX, rangeRect.bottom, paint);
        }

        // The left handle's right edge is placed at leftX and the right handle starts at rightX,
        // so both sit outside the selection; ACTION_DOWN hit-tests these same rects.
        int cl = (int) (rangeRect.left + rangeRect.width() * leftRange - leftHandleRect.width());
        int cr = (int) (rangeRect.left + rangeRect.width() * rightRange);
        leftHandleRect.offsetTo(cl, rangeRect.top);
        rightHandleRect.offsetTo(cr, rangeRect.top);

        int[] stateEnabled = AppUtils.stateEnabled;
        int[] statePressed = AppUtils.statePressedEnabled;

        if (leftHandle != null) {
            leftHandle.setBounds(leftHandleRect);
            // Pressed state while that handle is dragged, for state-list drawables.
            leftHandle.setState(dragMode == DRAG_LEFT_HANDLE ? statePressed : stateEnabled);
            leftHandle.draw(canvas);
        }
        if (rightHandle != null) {
            rightHandle.setBounds(rightHandleRect);
            rightHandle.setState(dragMode == DRAG_RIGHT_HANDLE ? statePressed : stateEnabled);
            rightHandle.draw(canvas);
        }

        if (interactive && centerHandle != null) {

            int tc = rangeRect.top + (rangeRect.height() - handleHeight) / 2;
            int tb = tc + handleHeight;

            // Three ticks are centred on the track at offsets of -1, 0 and 1 times (handleHeight +
            // handleSpacing); with 24 and 12 they are 36 px apart, and the ones not highlighted
            // shrink by 2 px per side and draw at alpha 102.
            int dimmed = (int) (handleHeight * 0.1F);
            for (int i = -1; i < 2; i++) {
                int center = rangeRect.centerX() + i * (handleHeight + handleSpacing);
                centerHandle.setBounds(center - handleHeight / 2, tc, center + handleHeight / 2, tb);
                if (i == highlightedTick) {
                    centerHandle.setAlpha(255);
                } else {
                    // getBounds returns the drawable's own rect, so the inset changes what is
                    // drawn; setBounds on the next pass resets it, so the inset does not
                    // accumulate.
                    centerHandle.getBounds().inset(dimmed, dimmed);
                    centerHandle.setAlpha(102);
                }
                centerHandle.draw(canvas);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Handle width keeps the drawable's aspect ratio at full view height, e.g. 20x40 intrinsic
        // at h=80 gives 40; it is 2 px without a drawable.
        int dw = leftHandle == null ? 2 : (int) ((float) (leftHandle.getIntrinsicWidth() * h) / (float) leftHandle.getIntrinsicHeight());
        leftHandleRect.set(0, 0, dw, h);
        rightHandleRect.set(0, 0, dw, h);
        // The track is inset by a handle width on each side so handles at 0 and 1 still fit inside
        // the view.
        rangeRect.set(dw, 0, w - dw, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed with no effect while interactive is true or the view is disabled,
        // so handle and cursor dragging only run after setScrollPaintBitmap.
        if (interactive || !isEnabled()) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // A hit on a handle starts a handle drag; a touch anywhere else selects the
                // cursor, which moves on the next move or up event.
                if (leftHandleRect.contains(x, y)) {
                    dragMode = DRAG_LEFT_HANDLE;
                } else if (rightHandleRect.contains(x, y)) {
                    dragMode = DRAG_RIGHT_HANDLE;
                } else {
                    dragMode = DRAG_CURSOR;
                }
                postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                // Up commits the final position; a cursor drag keeps DRAG_CURSOR so the playhead
                // stays drawn.
                updateFromTouch(event.getX());
                if (dragMode == DRAG_LEFT_HANDLE || dragMode == DRAG_RIGHT_HANDLE) {
                    dragMode = DRAG_IDLE;
                }
                break;
            // Cancel keeps the last position without a final update.
            case MotionEvent.ACTION_CANCEL:
                if (dragMode == DRAG_LEFT_HANDLE || dragMode == DRAG_RIGHT_HANDLE) {
                    dragMode = DRAG_IDLE;
                }
                postInvalidate();
                break;
        }
        return true;
    }

    public void setMinRange(float f) {
        this.minRange = f;
    }

    public void setOnViewRangeChangedListener(RangeChangedListener rangeChangedListener) {
        this.rangeListener = rangeChangedListener;
    }

    /**
     * Switching to a thumbnail background also turns off interactive.
     */
    public void setScrollPaintBitmap(Bitmap bitmap) {
        interactive = false;
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    public void setTintColor(int color) {
        this.cursorColor = color;
        if (centerHandle != null) {
            // mutate keeps the tint from spreading to other drawables loaded from the same
            // resource.
            centerHandle = centerHandle.mutate();
            DrawableCompat.setTint(centerHandle, color);
        }
        if (leftHandle != null) {
            leftHandle = leftHandle.mutate();
            // Handles get a state list built from white and the tint color, matched to the pressed
            // state set in onDraw.
            DrawableCompat.setTintList(leftHandle, AppUtils.createPressedColorStates(Color.WHITE, color));
        }
        if (rightHandle != null) {
            rightHandle = rightHandle.mutate();
            DrawableCompat.setTintList(rightHandle, AppUtils.createPressedColorStates(Color.WHITE, color));
        }
        postInvalidate();
    }

}
