/*
 * Draws an audio waveform as a horizontally scrollable strip, with a time ruler on top, a selected
 * clip between two draggable edges, shaded areas outside the clip and an optional playback line.
 * setSoundFile turns the file's per-frame gains into normalised heights in the shared
 * SoundWaveData. onSizeChanged pushes the view geometry into that object, and onDraw paints its
 * computed line array under a ping-pong colour gradient. Positions are content pixels that include
 * the left padding, one pixel per bar, and are converted to milliseconds with getDurationPerBar.
 * Touches go through the GestureDetector: onDown decides whether a drag moves an edge or scrolls.
 * onScroll, onFling and onSingleTapUp then move edges, drive the Scroller or seek the editor's
 * player, and edge moves rebuild the hit and shading rectangles through updateClipRects.
 */
package com.prisario.music.model.soundclip;

import app.audio.AudioPlayerController;
import app.audio.GradientState;
import app.audio.NamedValue;
import app.audio.OnClipChangedListener;
import app.audio.SoundFile;
import app.audio.SoundWaveData;

import app.compat.StringUtils;

import app.task.TaskRunnable;

import app.util.AppUtils;
import app.util.Logger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.google.android.gms.internal.ads.SmallHelpers;
import com.prisario.music.activity.ActivityAudioEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

/**
 * The view is its own gesture listener, so the GestureDetector built in the constructor calls back
 * into the on* methods below.
 */
public class SoundWaveView extends View implements GestureDetector.OnGestureListener {
    public final GestureDetector gestureDetector;
    /**
     * Set by onDown: true when the touch began away from both edge icons, so drags scroll the
     * strip and taps seek; false when an icon was hit.
     */
    public boolean fingerScroll;
    public Drawable clipIcon;
    public OnClipChangedListener clipChangedListener;
    public final Paint cursorPaint;
    public final Paint rulerPaint;
    public final Paint waveformPaint;
    public final int leftCursorColor;
    public final int rightCursorColor;
    public final Rect overlayRect;
    public final Rect progressRect;
    public final Rect selectRect;
    public final Rect leftIconRect;
    public final Rect rightIconRect;
    /**
     * leftPixel, rightPixel and progressPixel are content x coordinates that include the left
     * padding; the clip lies between leftPixel and rightPixel.
     */
    public float leftPixel;
    public float rightPixel;
    public float progressPixel;
    public GradientState gradientState;
    public int overlayColor;
    public int baseLineColor;
    public int progressLineColor;
    public int overlaySelectColor;
    /**
     * Becomes true the first time a sound file and a non-zero width are both present; until then
     * the first layout places default edges instead of re-clamping stored ones.
     */
    public boolean initialized;
    public boolean seekEnabled;
    public final SoundWaveData waveData;
    /**
     * The scroller's final x serves everywhere as the current scroll target, so view-relative
     * touch x plus getFinalX gives a content x.
     */
    public final Scroller scroller;
    /**
     * 1 makes the left edge active and 2 the right one; it starts at 1, and onDraw highlights the
     * active edge's line and icon.
     */
    public int touchMode;

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchMode = 1;
        this.leftPixel = 0.0f;
        this.rightPixel = 0.0f;
        this.progressPixel = 0.0f;
        this.waveformPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.waveformPaint.setStrokeWidth(1.0f);
        this.cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.cursorPaint.setStrokeWidth(AppUtils.dpToPx(context, 1.0f));
        this.rulerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.rulerPaint.setStrokeWidth(1.0f);
        this.rulerPaint.setTextSize(AppUtils.spToPx(context, 10.0f));
        this.rulerPaint.setTextAlign(Paint.Align.LEFT);
        this.gestureDetector = new GestureDetector(context, this);
        this.scroller = new Scroller(context);
        this.progressRect = new Rect();
        this.selectRect = new Rect();
        this.overlayRect = new Rect();
        this.leftIconRect = new Rect();
        this.rightIconRect = new Rect();
        this.baseLineColor = -553648129;
        this.leftCursorColor = -855638017;
        this.rightCursorColor = -16711681;
        this.overlayColor = 704643072;
        this.overlaySelectColor = 0;
        this.progressLineColor = -65536;
        this.clipIcon = AppUtils.createIconStateDrawable(context, new int[]{R.drawable.sound_clip_left, R.drawable.sound_clip_right});
        // The model starts with channelCount 0, the lowest value zoomWave steps down to, and no
        // source until setSoundFile supplies one.
        SoundWaveData soundWaveData = new SoundWaveData();
        soundWaveData.channelCount = 0;
        soundWaveData.source = null;
        this.waveData = soundWaveData;
    }

    /**
     * Height of the ruler's text band: the text size plus 4 px, so 10sp at a density of 3 gives 30
     * + 4 = 34 px.
     */
    private float getRulerTextHeight() {
        return this.rulerPaint.getTextSize() + 4.0f;
    }

    /**
     * Tick length under the ruler text; the text band plus this value is where the left icon's top
     * sits and where the ruler's base line is drawn.
     */
    private float getRulerGraduationHeight() {
        return 16.0f;
    }

    /**
     * Hit test with an 8 px slop on every side, so a 40 px wide icon accepts touches across 56 px;
     * the right and bottom bounds stay exclusive.
     */
    public static boolean isInsideRect(Rect rect, int x, int y) {
        return x >= rect.left - 8 && x < rect.right + 8 && y >= rect.top - 8 && y < rect.bottom + 8;
    }

    /**
     * Reports the right edge's time to the editor; called after every path that can move the right
     * edge.
     */
    public final void notifyClipRightChanged() {
        if (this.clipChangedListener != null) {
            ((ActivityAudioEditor) this.clipChangedListener).updateEndTime(getClipRightMilliseconds());
        }
    }

    /**
     * Builds a horizontal gradient across the bar span whose colour stops walk the palette
     * forwards then backwards. Rewinding an existing state keeps repeated rebuilds identical.
     * Nothing is set until both the bar count and the view width are positive, and onSizeChanged
     * calls this again once a width exists.
     */
    public final void updateGradient() {
        if (this.gradientState == null) {
            GradientState gradientState2 = new GradientState();
            gradientState2.colors = new int[]{-9624065, -55863, -49371, -30208, -131496, -16711924, -11075842};
            this.gradientState = gradientState2;
        } else {
            this.gradientState.position = 0;
            this.gradientState.reversed = false;
        }
        float barCount = this.waveData.getBarCount();
        float width = (float) getWidth();
        if (barCount > 0.0f && width > 0.0f) {
            // Aims for about one palette colour per seventh of the screen width: with 3000 bars, a
            // 1080 px width, group size 1 and 7 colours, 3000 / (1080 / 7) = 19.4, so 20 intervals
            // and 21 stops.
            int ceil = (int) Math.ceil((double) (barCount / (width / ((int[]) this.gradientState.colors).length / this.waveData.getGroupSize())));
            int[] iArr = new int[(ceil + 1)];
            float[] fArr = new float[iArr.length];
            for (int stop = 0; stop < iArr.length; stop++) {
                GradientState gradientState = this.gradientState;
                int[] colors = (int[]) gradientState.colors;
                int position = gradientState.position;
                // The colour is read before the position advances, so with 7 colours the stops run
                // 0,1,…,6,5,…,0,1,… without repeating an end colour twice in a row.
                int color = colors[position];
                // Walk the palette back and forth so neighbouring stops never jump
                if (!gradientState.reversed) {
                    if (position == colors.length - 1) {
                        gradientState.position = colors.length - 2;
                        gradientState.reversed = true;
                    } else {
                        gradientState.position = position + 1;
                    }
                } else if (position == 0) {
                    gradientState.position = 1;
                    gradientState.reversed = false;
                } else {
                    gradientState.position = position - 1;
                }
                iArr[stop] = color;
                // Stops are evenly spaced. The last one, stop == ceil, lands exactly on 1.0.
                fArr[stop] = (1.0f / ((float) ceil)) * ((float) stop);
            }
            // The gradient runs from the left padding to the end of the bars in content
            // coordinates; CLAMP extends the end colours past either side.
            this.waveformPaint.setShader(new LinearGradient((float) getPaddingLeft(), 0.0f, barCount + ((float) getPaddingLeft()), 0.0f, iArr, fArr, Shader.TileMode.CLAMP));
        }
    }

    /**
     * Called by the framework while drawing; while the Scroller still animates it moves the view
     * to the current x, vertical scroll always 0, and asks for another frame.
     */
    @Override
    public final void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    /**
     * Clip width as a fraction of all bars, times the same scale factor getDuration returns: 500
     * px out of 2000 bars with a factor of 120000 gives 30000.
     */
    public int getClipDuration() {
        return (int) ((this.rightPixel - this.leftPixel) / ((float) this.waveData.getBarCount()) * this.waveData.getScaleFactor());
    }

    /**
     * The clamps in every edge move use this value, so the two edges may meet; a positive value
     * would enforce a minimum clip width in pixels.
     */
    public float getMinRangePixel() {
        return 0.0f;
    }

    /**
     * Same pixel-to-time conversion as getClipDuration, applied to the minimum range.
     */
    public float getMinRangeTime() {
        return (float) ((int) (getMinRangePixel() / ((float) this.waveData.getBarCount()) * this.waveData.getScaleFactor()));
    }

    /**
     * x is in content pixels. autoScroll lets the view scroll when the edge nears a viewport
     * border. keepWidth drags the whole selection and keeps its width, capped at the wave end.
     * Without keepWidth, the left edge is clamped between the left padding and the right edge
     * minus the minimum range.
     */
    public final void moveLeftEdge(float x, boolean autoScroll, boolean keepWidth) {
        float oldLeft = this.leftPixel;
        if (!keepWidth) {
            if (x < ((float) getPaddingLeft())) {
                this.leftPixel = (float) getPaddingLeft();
            } else if (x > this.rightPixel - getMinRangePixel()) {
                this.leftPixel = this.rightPixel - getMinRangePixel();
            } else {
                this.leftPixel = x;
            }
        } else {
            // Move the whole selection, keeping its width
            float max = Math.max(0.0f, this.rightPixel - oldLeft);
            if (x < ((float) getPaddingLeft())) {
                this.leftPixel = (float) getPaddingLeft();
            } else {
                this.leftPixel = Math.min(x, (float) (getPaddingLeft() + this.waveData.getBarCount()));
            }
            this.rightPixel = Math.min((max + this.leftPixel), (float) (getPaddingLeft() + this.waveData.getBarCount()));
        }
        // Handles x landing past the right edge. Without keepWidth the left edge was clamped onto
        // the right one, so the width is 0 and newRight equals x: dragging left to 350 with the
        // right edge at 300 moves the right edge to 350.
        if (x > this.rightPixel) {
            float newRight = (this.rightPixel - this.leftPixel) + x;
            if (newRight > ((float) (getPaddingLeft() + this.waveData.getBarCount()))) {
                this.rightPixel = (float) (getPaddingLeft() + this.waveData.getBarCount());
            } else if (newRight < this.leftPixel + getMinRangePixel()) {
                this.rightPixel = this.leftPixel + getMinRangePixel();
            } else {
                this.rightPixel = newRight;
            }
            notifyClipRightChanged();
        }
        if (autoScroll) {
            // The margin is a fifth of the view width. An edge that moved right into the last
            // fifth of the target viewport, or left into the first fifth, is recentred: width 1000
            // and scroll 0 put the trigger at 800, and an edge at 850 scrolls to 350.
            int margin = getWidth() / 5;
            if (this.leftPixel > oldLeft && this.leftPixel > ((float) (this.scroller.getFinalX() + getWidth())) - ((float) margin)) {
                smoothScrollTo(Math.max(0, (int) (this.leftPixel - ((float) (getWidth() / 2)))), true);
                updateClipRects();
                return;
            } else if (this.leftPixel < oldLeft && this.leftPixel < ((float) margin) + ((float) this.scroller.getFinalX())) {
                smoothScrollTo(Math.max(0, (int) (this.leftPixel - ((float) (getWidth() / 2)))), true);
            }
        }
        updateClipRects();
    }

    /**
     * Converts milliseconds to a content pixel: with 50 ms per bar and 20 px padding, 1000 ms maps
     * to 20 + 20 = 40.
     */
    public final void moveLeftToFrame(int milliseconds) {
        moveLeftEdge(((float) getPaddingLeft()) + (((float) milliseconds) / this.waveData.getDurationPerBar()), true, false);
    }

    /**
     * The right edge is clamped to [left edge + minimum range, wave end]. Here animate only
     * chooses an animated or an immediate scroll.
     */
    public final void moveRightEdge(float x, boolean autoScroll, boolean animate) {
        // Unlike moveLeftEdge, the scroll target is not floored at 0 here; smoothScrollTo clamps
        // negative targets to 0 itself.
        float oldRight = this.rightPixel;
        if (x > ((float) (getPaddingLeft() + this.waveData.getBarCount()))) {
            this.rightPixel = (float) (getPaddingLeft() + this.waveData.getBarCount());
        } else if (x < this.leftPixel + getMinRangePixel()) {
            this.rightPixel = this.leftPixel + getMinRangePixel();
        } else {
            this.rightPixel = x;
        }
        if (autoScroll) {
            int margin = getWidth() / 5;
            if (this.rightPixel > oldRight && this.rightPixel > ((float) (this.scroller.getFinalX() + getWidth())) - ((float) margin)) {
                smoothScrollTo((int) (this.rightPixel - ((float) (getWidth() / 2))), animate);
                updateClipRects();
                return;
            } else if (this.rightPixel < oldRight && this.rightPixel < ((float) margin) + ((float) this.scroller.getFinalX())) {
                smoothScrollTo((int) (this.rightPixel - ((float) (getWidth() / 2))), animate);
            }
        }
        updateClipRects();
    }

    /**
     * The cursor is clamped to the whole wave span, not to the clip. Only an invalidate follows,
     * because onDraw draws the line straight from progressPixel and no rectangle depends on it.
     */
    public final void moveProgressCursor(float x, boolean autoScroll) {
        float oldProgress = this.progressPixel;
        if (x > ((float) (getPaddingLeft() + this.waveData.getBarCount()))) {
            this.progressPixel = (float) (getPaddingLeft() + this.waveData.getBarCount());
        } else if (x < ((float) getPaddingLeft())) {
            this.progressPixel = (float) getPaddingLeft();
        } else {
            this.progressPixel = x;
        }
        if (autoScroll) {
            int margin = getWidth() / 5;
            if (this.progressPixel > oldProgress && this.progressPixel > ((float) (this.scroller.getFinalX() + getWidth())) - ((float) margin)) {
                smoothScrollTo((int) (this.progressPixel - ((float) (getWidth() / 2))), true);
                postInvalidate();
                return;
            } else if (this.progressPixel < oldProgress && this.progressPixel < ((float) margin) + ((float) this.scroller.getFinalX())) {
                smoothScrollTo((int) (this.progressPixel - ((float) (getWidth() / 2))), true);
            }
        }
        postInvalidate();
    }

    public int getClipLeftMilliseconds() {
        // Inverse of the conversion in moveLeftToFrame, truncated toward zero: 40 px with 20 px
        // padding and 50 ms per bar gives 1000.
        return (int) ((this.leftPixel - ((float) getPaddingLeft())) * this.waveData.getDurationPerBar());
    }

    public int getClipRightMilliseconds() {
        return (int) ((this.rightPixel - ((float) getPaddingLeft())) * this.waveData.getDurationPerBar());
    }

    public int getDuration() {
        return (int) this.waveData.getScaleFactor();
    }

    /**
     * Needs a loaded source, since it reads its frame count. Clip end as a fraction of all bars
     * times that count: right 1020, padding 20, 2000 bars and 4000 frames give 2000.
     */
    public int getEndFrame() {
        return (int) ((this.rightPixel - ((float) getPaddingLeft())) / ((float) this.waveData.getBarCount()) * ((float) this.waveData.source.getFrameCount()));
    }

    public int getProgressMilliseconds() {
        return (int) ((this.progressPixel - ((float) getPaddingLeft())) * this.waveData.getDurationPerBar());
    }

    public SoundFile getSoundFile() {
        return this.waveData.source;
    }

    /**
     * Same proportion as getEndFrame, taken at the left edge; it also needs a source.
     */
    public int getStartFrame() {
        return (int) ((this.leftPixel - ((float) getPaddingLeft())) / ((float) this.waveData.getBarCount()) * ((float) this.waveData.source.getFrameCount()));
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        // Icon rectangles are in content coordinates, so the scroll target is added to the touch
        // x; y is used as is because the view never scrolls vertically. The left icon is tested
        // first, so it wins where the two overlap.
        int finalX = (int) (motionEvent.getX() + ((float) this.scroller.getFinalX()));
        int y = (int) motionEvent.getY();
        if (isInsideRect(this.leftIconRect, finalX, y)) {
            this.touchMode = 1;
            this.fingerScroll = false;
        } else if (isInsideRect(this.rightIconRect, finalX, y)) {
            this.touchMode = 2;
            this.fingerScroll = false;
        } else {
            // touchMode is left as it was, so the last edge chosen stays highlighted while the
            // strip scrolls.
            this.fingerScroll = true;
        }
        postInvalidate();
        // Returning true for the down event keeps the detector receiving the rest of the gesture,
        // which the scroll, fling and tap callbacks depend on.
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.waveData != null) {
            // All touch handling goes through the gesture detector, and its result becomes this
            // view's result.
            return this.gestureDetector.onTouchEvent(motionEvent);
        }
        return false;
    }

    public final void smoothScrollTo(int targetX, boolean animate) {
        int duration;
        // Aborting first makes getFinalX the starting point, so a new scroll begins from the old
        // target rather than from mid-animation.
        this.scroller.abortAnimation();
        int finalX = this.scroller.getFinalX();
        // The largest scroll offset is bars minus width plus both paddings: 3000 bars, a 1080 px
        // width and 20 px paddings give 1960. If the content fits, or the target or the start is
        // negative, the target becomes 0.
        int barCount = this.waveData.getBarCount() - getWidth();
        int paddingRight = getPaddingRight() + barCount + getPaddingLeft();
        if (finalX < 0 || paddingRight <= 0 || targetX < 0) {
            targetX = 0;
        } else if (targetX > paddingRight) {
            targetX = paddingRight;
        }
        float abs = (float) Math.abs(targetX - this.scroller.getFinalX());
        Scroller scroller2 = this.scroller;
        int dx = targetX - finalX;
        if (animate) {
            // Animated scrolls take 3 ms per pixel, so 200 px lasts 600 ms. A zero duration still
            // goes through startScroll and lands on the next computeScroll.
            duration = (int) (3.0f * abs);
        } else {
            duration = 0;
        }
        scroller2.startScroll(finalX, 0, dx, 0, duration);
        postInvalidate();
    }

    @Override
    public final void onShowPress(MotionEvent motionEvent) {
    }

    public void setBaseLineColor(int color) {
        // This colour is also used for the ruler text, ticks and base line, since onDraw sets
        // rulerPaint to it first.
        this.baseLineColor = color;
        postInvalidate();
    }

    public void setClipIcon(Drawable drawable) {
        // Icon size drives the hit rectangles, but these are only recomputed at the next edge move
        // or updateClipRects call.
        this.clipIcon = drawable;
        postInvalidate();
    }

    /**
     * keepWidth is true here, so the right edge moves with the left one and the clip keeps its
     * width.
     */
    public void setClipLeft(int milliseconds) {
        // Converts milliseconds to a content pixel as moveLeftToFrame does.
        moveLeftEdge(((float) getPaddingLeft()) + (((float) milliseconds) / this.waveData.getDurationPerBar()), true, true);
    }

    public void setClipRight(int milliseconds) {
        // Without keepWidth, only the right edge moves, clamped between the left edge and the wave
        // end.
        moveRightEdge(((float) getPaddingLeft()) + (((float) milliseconds) / this.waveData.getDurationPerBar()), true, false);
    }

    /**
     * Copies edge positions and touch state from another view. Marking this one initialized makes
     * setSoundFile re-clamp the copied edges instead of placing default ones. The other view's
     * channelCount is applied only after setSoundFile, and the lines are then recomputed. The
     * posted task runs on the UI thread after this call returns.
     */
    public void setEditorState(SoundWaveView soundWaveView) {
        this.rightPixel = soundWaveView.rightPixel;
        this.leftPixel = soundWaveView.leftPixel;
        this.progressPixel = soundWaveView.progressPixel;
        this.touchMode = soundWaveView.touchMode;
        this.seekEnabled = soundWaveView.seekEnabled;
        this.fingerScroll = soundWaveView.fingerScroll;
        this.initialized = true;
        setSoundFile(soundWaveView.waveData.source);
        int channel = soundWaveView.waveData.channelCount;
        this.waveData.channelCount = channel;
        this.waveData.computeLines();
        post(new TaskRunnable(1, this, soundWaveView));
    }

    public void setOnClipChangedListener(OnClipChangedListener onClipChangedListener) {
        this.clipChangedListener = onClipChangedListener;
    }

    public void setOverlayColor(int color) {
        this.overlayColor = color;
        postInvalidate();
    }

    public void setOverlaySelectColor(int color) {
        this.overlaySelectColor = color;
        postInvalidate();
    }

    public void setProgress(int milliseconds) {
        // No auto scroll, so regular progress updates never move the viewport.
        moveProgressCursor(((float) getPaddingLeft()) + (((float) milliseconds) / this.waveData.getDurationPerBar()), false);
    }

    public void setProgressLineColor(int color) {
        this.progressLineColor = color;
        postInvalidate();
    }

    public void setSeek(boolean enabled) {
        // Redraws only on a real change; the flag decides whether onDraw shows the playback line.
        if (this.seekEnabled != enabled) {
            this.seekEnabled = enabled;
            postInvalidate();
        }
    }

    public void setSoundFile(SoundFile soundFile) {
        SoundWaveData soundWaveData = this.waveData;
        soundWaveData.source = soundFile;
        if (soundFile != null) {
            // onDraw reads this flag to choose the ruler spacing.
            soundWaveData.isAac = AppUtils.getFileExtension(soundFile.getPath(), false).endsWith("aac");
            int frameCount = soundWaveData.source.getFrameCount();
            int[] gains = soundWaveData.source.getFrameGains();
            // Smooth each frame gain with its neighbours
            float[] smoothed = new float[frameCount];
            // Each gain becomes the mean of itself and its neighbours, and the two ends average
            // with their single neighbour: gains 3, 6, 9 give 4.5, 6, 7.5. One or two frames are
            // copied as they are, and zero frames give empty arrays.
            if (frameCount == 1) {
                smoothed[0] = gains[0];
            } else if (frameCount == 2) {
                smoothed[0] = gains[0];
                smoothed[1] = gains[1];
            } else if (frameCount > 2) {
                smoothed[0] = gains[0] / 2.0f + gains[1] / 2.0f;
                for (int i = 1; i < frameCount - 1; i++) {
                    smoothed[i] = gains[i - 1] / 3.0f + gains[i] / 3.0f + gains[i + 1] / 3.0f;
                }
                smoothed[frameCount - 1] = gains[frameCount - 2] / 2.0f + gains[frameCount - 1] / 2.0f;
            }
            // The peak starts at 1, so the scale never exceeds 1. Gains up to 255 stay as they
            // are, and a peak of 510 scales everything by 0.5 into 0–255.
            float maxGain = 1.0f;
            for (int i = 0; i < frameCount; i++) {
                if (smoothed[i] > maxGain) {
                    maxGain = smoothed[i];
                }
            }
            float scale;
            if (maxGain > 255.0f) {
                scale = 255.0f / maxGain;
            } else {
                scale = 1.0f;
            }
            // Histogram of the scaled gains, used to cut off the quietest and loudest extremes
            int[] histogram = new int[256];
            float maxValue = 0.0f;
            for (int i = 0; i < frameCount; i++) {
                int value = (int) (smoothed[i] * scale);
                if (value < 0) {
                    value = 0;
                } else if (value > 255) {
                    value = 255;
                }
                if (value > maxValue) {
                    maxValue = value;
                }
                histogram[value]++;
            }
            // Raises the floor past the quietest 5% of frames. With 1000 frames the threshold is
            // 50; bins 0 and 1 holding 30 each give sums 30, then 60, so low ends at 2. Under 20
            // frames the threshold is 0 and low stays 0.
            int low = 0;
            for (int sum = 0; low < 255 && sum < frameCount / 20; sum += histogram[low], low++) {
            }
            // Lowers the ceiling past the loudest 1% of frames, never below 2. With 1000 frames
            // the threshold is 10; top bins 200, 199 and 198 holding 3, 4 and 5 give sums 3, 7,
            // 12, so maxValue ends at 197.
            for (int sum = 0; maxValue > 2.0f && sum < frameCount / 100; sum += histogram[(int) maxValue], maxValue -= 1.0f) {
            }
            float[] heights = new float[frameCount];
            float lowValue = low;
            float range = maxValue - lowValue;
            // A range of zero or less would divide by zero or flip the heights, so 1 is used
            // instead.
            if (range <= 0.0f) {
                range = 1.0f;
            }
            for (int i = 0; i < frameCount; i++) {
                float height = (smoothed[i] * scale - lowValue) / range;
                if (height < 0.0f) {
                    height = 0.0f;
                } else if (height > 1.0f) {
                    height = 1.0f;
                }
                // Heights are clamped to 0–1 and squared, so quiet parts shrink more than loud
                // ones: 0.5 becomes 0.25.
                heights[i] = height * height;
            }
            soundWaveData.samples = heights;
            soundWaveData.computeLines();
            soundWaveData.computeLines();
        }
        // Edges can only be placed once the view has a width; otherwise onSizeChanged places them.
        // First time: the right edge goes to half the width, clamped to the wave end, and the left
        // edge to 0 ms. Afterwards the stored edges are re-clamped against the new bar count.
        if (getWidth() > 0) {
            if (!this.initialized) {
                this.initialized = true;
                moveRightEdge(getWidth() / 2.0f, false, false);
                moveLeftToFrame(0);
            } else {
                moveRightEdge(this.rightPixel, false, false);
                moveLeftEdge(this.leftPixel, false, false);
            }
            if (this.clipChangedListener != null) {
                ((ActivityAudioEditor) this.clipChangedListener).updateStartTime(getClipLeftMilliseconds());
            }
            notifyClipRightChanged();
        }
        // Called even at zero width; updateGradient itself does nothing until bars and width are
        // positive.
        updateGradient();
    }

    /**
     * Both icons are centred on their edges: the left one's top sits just under the ruler, and the
     * right one's bottom sits the same distance above the view's bottom. With a 40 px icon, a
     * ruler of 50 px and the left edge at 300, the left rectangle is (280, 50, 320, 90).
     */
    public final void updateClipRects() {
        if (this.clipIcon != null) {
            int intrinsicWidth = this.clipIcon.getIntrinsicWidth();
            int intrinsicHeight = this.clipIcon.getIntrinsicHeight();
            this.leftIconRect.set(0, 0, intrinsicWidth, intrinsicHeight);
            this.leftIconRect.offsetTo((int) (this.leftPixel - ((float) (this.leftIconRect.width() / 2))), (int) (getRulerTextHeight() + getRulerGraduationHeight()));
        }
        // Shades content from x 0 to the left edge; overlayRect shades from the right edge to the
        // bars plus both paddings, and selectRect covers the span between.
        this.progressRect.set(0, 0, (int) this.leftPixel, getHeight());
        if (this.clipIcon != null) {
            int intrinsicWidth2 = this.clipIcon.getIntrinsicWidth();
            int intrinsicHeight2 = this.clipIcon.getIntrinsicHeight();
            this.rightIconRect.set(0, 0, intrinsicWidth2, intrinsicHeight2);
            this.rightIconRect.offsetTo((int) (this.rightPixel - ((float) (this.rightIconRect.width() / 2))), (int) (((float) (getHeight() - this.rightIconRect.height())) - getRulerTextHeight() - getRulerGraduationHeight()));
        }
        int clipRight = (int) this.rightPixel;
        Rect rect = this.overlayRect;
        int right = getPaddingLeft() + getPaddingRight() + this.waveData.getBarCount();
        rect.set(clipRight, 0, right, getHeight());
        this.selectRect.set(this.progressRect.right, 0, clipRight, getHeight());
        postInvalidate();
    }

    public final void zoomWave(boolean zoomIn) {
        // Zooming in lowers channelCount, stopping at 0; zooming out raises it only while hasSpace
        // allows. The scroll target is read before the abort, which would otherwise end the
        // animation there.
        int channel = this.waveData.channelCount;
        int groupSize = this.waveData.getGroupSize();
        int finalX = this.scroller.getFinalX();
        this.scroller.abortAnimation();
        if (zoomIn) {
            if (this.waveData.channelCount > 0) {
                this.waveData.channelCount = channel - 1;
                this.waveData.computeLines();
            }
        } else if (this.waveData.hasSpace()) {
            this.waveData.channelCount = channel + 1;
            this.waveData.computeLines();
        }
        int groupSize2 = this.waveData.getGroupSize();
        // Edges are rescaled only when the group size really changed, using the ratio of old to
        // new group size, then re-clamped without auto scroll or width keeping.
        if (groupSize != groupSize2) {
            float ratio = ((float) groupSize) / ((float) groupSize2);
            float paddingLeft = (float) getPaddingLeft();
            float oldLeftPixel = this.leftPixel;
            this.leftPixel = SmallHelpers.scaleOffset(oldLeftPixel, paddingLeft, ratio, paddingLeft);
            this.rightPixel = SmallHelpers.scaleOffset(this.rightPixel, paddingLeft, ratio, paddingLeft);
            moveLeftEdge(this.leftPixel, false, false);
            moveRightEdge(this.rightPixel, false, false);
            // Keep the left edge at the same place on screen
            smoothScrollTo((int) (this.leftPixel - (oldLeftPixel - ((float) finalX))), false);
        }
        postInvalidate();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width is ignored, so a view not yet laid out does not feed zero sizes into the
        // model.
        if (w > 0) {
            float rulerTextHeight = getRulerTextHeight() + getRulerGraduationHeight();
            float paddingLeft = (float) getPaddingLeft();
            float paddingRight = (float) getPaddingRight();
            SoundWaveData soundWaveData = this.waveData;
            // minLength stores the width from the previous call, which decides below whether the
            // edge times are reported again.
            int oldWidth = soundWaveData.minLength;
            soundWaveData.minLength = w;
            soundWaveData.height = h;
            soundWaveData.verticalPadding = rulerTextHeight;
            soundWaveData.leftOffset = paddingLeft;
            soundWaveData.rightOffset = paddingRight;
            soundWaveData.computeLines();
            boolean widthChanged = oldWidth != w;
            // Same edge placement as in setSoundFile, done here so a file loaded before layout
            // gets its edges once a width exists.
            if (soundWaveData.source != null) {
                if (!this.initialized) {
                    this.initialized = true;
                    moveRightEdge(getWidth() / 2.0f, false, false);
                    moveLeftToFrame(0);
                } else {
                    moveRightEdge(this.rightPixel, false, false);
                    moveLeftEdge(this.leftPixel, false, false);
                }
                if (widthChanged) {
                    if (this.clipChangedListener != null) {
                        ((ActivityAudioEditor) this.clipChangedListener).updateStartTime(getClipLeftMilliseconds());
                    }
                    notifyClipRightChanged();
                }
            }
            updateGradient();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int leftLineColor;
        int rightLineColor;
        int[] state;
        int[] state2;
        this.rulerPaint.setColor(this.baseLineColor);
        // Index of the first visible bar: the scroll offset minus the left padding, floored at 0.
        // The window then spans one view width of bars.
        int max = Math.max(0, getScrollX() - getPaddingLeft());
        int width = getWidth() + max;
        SoundWaveData soundWaveData = this.waveData;
        float[] lines = soundWaveData.lines;
        int length = lines.length;
        if (length != 0) {
            // Copy only the visible part of the wave lines into the cache
            int max2 = Math.max(0, width - max) * 4;
            float[] cache = soundWaveData.cache;
            if (cache == null || cache.length != max2) {
                float[] fArr = new float[max2];
                cache = fArr;
                soundWaveData.cache = fArr;
            }
            int copied = Math.max(0, Math.min(length - (max * 4), max2));
            System.arraycopy(soundWaveData.lines, max * 4, cache, 0, copied);
            Arrays.fill(cache, copied, max2, 0.0f);
            lines = cache;
        }
        // With no lines yet, only a middle line and the overlay colour are drawn.
        if (lines == null || lines.length == 0) {
            canvas.drawLine(0.0f, (float) (getHeight() / 2), (float) getWidth(), (float) (getHeight() / 2), this.rulerPaint);
            canvas.drawColor(this.overlayColor);
            return;
        }
        canvas.drawLines(lines, this.waveformPaint);
        List<NamedValue> graduations;
        if (soundWaveData.source == null) {
            graduations = new ArrayList<>(0);
        } else {
            float duration = soundWaveData.getScaleFactor();
            float durationPerBar = soundWaveData.getDurationPerBar();
            boolean debug = Logger.inCompany;
            // Seconds between two graduations
            int step = 4;
            if (soundWaveData.isAac) {
                if (soundWaveData.channelCount != 0) {
                    step = soundWaveData.getGroupSize() * 5;
                }
            } else if (soundWaveData.channelCount == 0) {
                step = 2;
            } else {
                step = soundWaveData.getGroupSize() * 5 / 2;
            }
            // The loop is inclusive, so 125000 ms with a 4 s step gives 31 and ticks at 0, 4, …,
            // 124 s.
            int count = (int) (duration / 1000.0f / step);
            graduations = new ArrayList<>((int) duration);
            for (int index = 0; index <= count; index++) {
                NamedValue namedValue = new NamedValue();
                float leftOffset = soundWaveData.leftOffset;
                int seconds = index * step;
                // Tick x is the tick's time in bars plus the left offset; the label is the
                // minutes, a colon and the remaining seconds, so 75 s gives 1 and 15.
                namedValue.weight = seconds * 1000 / durationPerBar + leftOffset;
                int remainder = seconds % 60;
                namedValue.label = new StringBuilder().append(seconds / 60).append(":")
                        .append(remainder < 10 ? (Object) StringUtils.concatStringInt(remainder, "0") : (Object) Integer.valueOf(remainder)).toString();
                graduations.add(namedValue);
            }
        }
        float rulerTextHeight = getRulerTextHeight();
        float textBaselineY = AppUtils.getTextBaselineY(this.rulerPaint, rulerTextHeight / 2.0f);
        float rulerGraduationHeight = rulerTextHeight + getRulerGraduationHeight();
        // A label is skipped when it would start within 4 px of the last drawn label's right end,
        // but its tick is still drawn; the −1000 start lets the first label through.
        float lastLabelRight = -1000.0f;
        for (NamedValue namedValue : graduations) {
            float measureText = this.rulerPaint.measureText(namedValue.label);
            float labelLeft = namedValue.weight - (measureText / 2.0f);
            if (labelLeft > 4.0f + lastLabelRight) {
                canvas.drawText(namedValue.label, labelLeft, textBaselineY, this.rulerPaint);
                lastLabelRight = measureText + labelLeft;
            }
            canvas.drawLine(namedValue.weight, rulerTextHeight, namedValue.weight, rulerGraduationHeight, this.rulerPaint);
        }
        // Base line of the ruler across the wave span, in the ruler colour.
        canvas.drawLine((float) getPaddingLeft(), rulerGraduationHeight, (float) (getPaddingLeft() + this.waveData.getBarCount()), rulerGraduationHeight, this.rulerPaint);
        // Both areas outside the clip are painted with the overlay colour, and the clip itself
        // with overlaySelectColor.
        this.rulerPaint.setColor(this.overlayColor);
        canvas.drawRect(this.progressRect, this.rulerPaint);
        canvas.drawRect(this.overlayRect, this.rulerPaint);
        this.rulerPaint.setColor(this.overlaySelectColor);
        canvas.drawRect(this.selectRect, this.rulerPaint);
        Paint paint = this.cursorPaint;
        // Each edge line uses rightCursorColor when its edge matches touchMode and leftCursorColor
        // otherwise.
        if (1 == this.touchMode) {
            leftLineColor = this.rightCursorColor;
        } else {
            leftLineColor = this.leftCursorColor;
        }
        paint.setColor(leftLineColor);
        canvas.drawLine(this.leftPixel, 0.0f, this.leftPixel, (float) getHeight(), this.cursorPaint);
        Paint paint2 = this.cursorPaint;
        if (2 == this.touchMode) {
            rightLineColor = this.rightCursorColor;
        } else {
            rightLineColor = this.leftCursorColor;
        }
        paint2.setColor(rightLineColor);
        canvas.drawLine(this.rightPixel, 0.0f, this.rightPixel, (float) getHeight(), this.cursorPaint);
        // The playback line appears only after setSeek(true).
        if (this.seekEnabled) {
            Paint paint3 = this.cursorPaint;
            paint3.setColor(this.progressLineColor);
            canvas.drawLine(this.progressPixel, 0.0f, this.progressPixel, (float) getHeight(), this.cursorPaint);
        }
        // One drawable is drawn twice, and for each edge it gets the selected-enabled state when
        // that edge is active and the empty state otherwise.
        if (this.clipIcon != null) {
            Drawable drawable = this.clipIcon;
            if (1 == this.touchMode) {
                state = AppUtils.stateSelectedEnabled;
            } else {
                state = AppUtils.stateEmpty;
            }
            drawable.setState(state);
            this.clipIcon.setBounds(this.leftIconRect);
            this.clipIcon.draw(canvas);
            Drawable drawable2 = this.clipIcon;
            if (2 == this.touchMode) {
                state2 = AppUtils.stateSelectedEnabled;
            } else {
                state2 = AppUtils.stateEmpty;
            }
            drawable2.setState(state2);
            this.clipIcon.setBounds(this.rightIconRect);
            this.clipIcon.draw(canvas);
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        // Only taps that began away from the icons seek. The cursor moves to the tapped content x
        // with auto scroll, and the player's range is then chosen by the region tapped.
        if (this.fingerScroll) {
            moveProgressCursor(motionEvent.getX() + ((float) this.scroller.getFinalX()), true);
            if (this.clipChangedListener != null) {
                int progressMilliseconds = getProgressMilliseconds();
                ActivityAudioEditor editor = (ActivityAudioEditor) this.clipChangedListener;
                int clipLeftMilliseconds = editor.waveView.getClipLeftMilliseconds();
                int clipRightMilliseconds = editor.waveView.getClipRightMilliseconds();
                // Play from the tapped position up to the end of the region it lies in
                if (progressMilliseconds < clipLeftMilliseconds) {
                    editor.player.setPosition(0);
                    editor.player.duration = clipLeftMilliseconds;
                } else if (progressMilliseconds < clipRightMilliseconds) {
                    editor.player.setPosition(clipLeftMilliseconds);
                    editor.player.duration = clipRightMilliseconds;
                } else {
                    editor.player.setPosition(clipRightMilliseconds);
                    editor.player.duration = Integer.MAX_VALUE;
                }
                AudioPlayerController controller = editor.player;
                try {
                    // Without a player the range is still stored, but nothing plays.
                    if (!controller.hasPlayer()) {
                        return true;
                    }
                    Handler handler = controller.handler;
                    // Message 0 is cleared before the seek and sent again after start, and playing
                    // audio is paused before seeking. Any failure prints the trace and releases
                    // the controller.
                    handler.removeMessages(0);
                    if (controller.isPlaying()) {
                        controller.player.pause();
                    }
                    controller.player.seekTo(progressMilliseconds);
                    controller.player.start();
                    handler.sendEmptyMessage(0);
                    ActivityAudioEditor activity = controller.activity;
                    if (activity != null) {
                        activity.updatePlayState(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    controller.release();
                }
            }
        }
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        // Flings slower than 80 px/s in either direction are ignored. Otherwise the strip travels
        // a distance of minus the velocity over 8: −2400 px/s scrolls 300 px forward, which takes
        // 900 ms at 3 ms per pixel.
        if (this.fingerScroll && (velocityX > 80.0f || velocityX < -80.0f)) {
            smoothScrollTo(this.scroller.getFinalX() + ((int) (-velocityX / 8.0f)), true);
        }
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        if (this.fingerScroll) {
            // distanceX is the previous x minus the current x, so moving the finger left scrolls
            // forward.
            smoothScrollTo(this.scroller.getFinalX() + ((int) distanceX), true);
            return true;
        } else if (this.touchMode == 1) {
            // Dragging the left icon moves the whole clip, since keepWidth is true. The start time
            // is reported only if the left edge actually moved.
            float oldLeft = this.leftPixel;
            moveLeftEdge(this.leftPixel - distanceX, true, true);
            if (Float.compare(oldLeft, this.leftPixel) != 0 && this.clipChangedListener != null) {
                ((ActivityAudioEditor) this.clipChangedListener).updateStartTime(getClipLeftMilliseconds());
            }
            if (Float.compare(oldLeft, this.rightPixel) == 0) {
                return true;
            }
            notifyClipRightChanged();
            return true;
        } else if (this.touchMode != 2) {
            return false;
        } else {
            // Dragging the right icon moves only that edge, clamped between the left edge and the
            // wave end; the end time is reported only when it changed.
            float oldRight = this.rightPixel;
            moveRightEdge(this.rightPixel - distanceX, true, true);
            if (Float.compare(oldRight, this.rightPixel) == 0) {
                return true;
            }
            notifyClipRightChanged();
            return true;
        }
    }
}
