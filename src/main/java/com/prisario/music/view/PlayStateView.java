/*
 * Draws a row of vertical bars as a play-state indicator in the theme color, and keeps an update
 * task posted only while the view is visible and the player is playing. layoutPoints recomputes
 * the bar geometry from size and padding whenever the size or the bar count changes, and onDraw
 * strokes the resulting segments. While attached, the view listens to PlayerManager so that play
 * and pause toggle the task. On detach, the pending task and the listener are both removed.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.dialog4.MusicStateListener;
import app.player3.PlayerManager;
import app.dispatch.TaskRunner;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.util.AppUtils;

import com.prisario.music.entity.Music;

public class PlayStateView extends View implements MusicStateListener {
    public final float lineWidth;
    public final Paint paint;
    public boolean paused = true;
    public boolean visible = true;
    /**
     * setPaused and setVisibility remove it before posting, so these methods never queue it twice.
     */
    public final TaskRunner updateTask = new TaskRunner(this, 24);
    /**
     * Four floats per bar (x and y of the top, then of the bottom), as canvas.drawLines expects.
     */
    public float[] points;
    public boolean[] flags;
    public float stepHeight;
    public int num = 4;
    public int color;

    public PlayStateView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Replaced by the theme color when attached outside edit mode.
        this.color = -986896;
        float dpToPx = AppUtils.dpToPx(context, 3.0f);
        this.lineWidth = dpToPx;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        Paint paint = new Paint(1);
        this.paint = paint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx);
    }

    public final void layoutPoints(int w, int h) {
        // A zero width or height keeps the previous arrays.
        if (w > 0 && h > 0) {
            this.points = new float[(this.num * 4)];
            this.flags = new boolean[this.num];
            // Example: w 100, 4 bars, 3px lines and 10px padding each side give a free width of
            // 100 - 12 - 20 = 68 and a gap of 17. The first bar is at 8.5 + 10 + 1.5 = 20, and the
            // bars follow every 20px, at 20, 40, 60 and 80.
            float freeWidth = (((float) w) - (((float) this.num) * this.lineWidth)) - ((float) (getPaddingLeft() + getPaddingRight()));
            int count = this.num;
            float gap = freeWidth / ((float) count);
            // One twelfth of the padded height; for example, 60px gives 5.
            this.stepHeight = ((float) (h - (getPaddingTop() + getPaddingBottom()))) / 12.0f;
            float barX = (gap / 2.0f) + ((float) getPaddingLeft()) + (this.lineWidth / 2.0f);
            float bottomY = ((float) h) - ((float) getPaddingBottom());
            // Each bar's starting fraction of the padded height rises by 1/num and wraps once it
            // passes 1. With 4 bars the fractions are 0.8, then 1.05 wrapped to 0.05, then 0.3 and
            // 0.55.
            float fraction = 0.8f;
            boolean flag = false;
            for (int bar = 0; bar < this.num; bar++) {
                float[] fArr = this.points;
                int index = bar * 4;
                fArr[index] = barX;
                fArr[index + 1] = bottomY - (((float) (h - (getPaddingTop() + getPaddingBottom()))) * fraction);
                float[] fArr2 = this.points;
                fArr2[index + 2] = barX;
                fArr2[index + 3] = bottomY;
                barX += this.lineWidth + gap;
                // Flags alternate, starting with true at bar 0.
                flag = !flag;
                this.flags[bar] = flag;
                fraction += 1.0f / ((float) count);
                if (((double) fraction) > 1.0d) {
                    fraction -= 1.0f;
                }
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // Reads the current player state first, so a view attached during playback starts
            // animating without waiting for a change event.
            setPaused(!PlayerManager.getInstance().isPlaying());
            onThemeChanged(DataHelper.getInstance().getOrCreateProvider());
            PlayerManager.getInstance().addListener(this);
        }
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onEvent(Object event) {
    }

    @Override
    public final void onDetachedFromWindow() {
        if (!isInEditMode()) {
            removeCallbacks(this.updateTask);
            PlayerManager.getInstance().removeListener(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawLines(this.points, this.paint);
    }

    @Override
    public final void onListChanged() {
    }

    @Override
    public final void onCurrentMusicChanged(Music music) {
    }

    @Override
    public final void onPlayingChanged(boolean playing) {
        setPaused(!playing);
    }

    @Override
    public final void onProgressChanged(int progress) {
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutPoints(w, h);
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle iThemeProvider) {
        setColor(iThemeProvider.getColorValue());
    }

    public void setColor(int color) {
        if (this.color != color) {
            this.color = color;
            this.paint.setColor(color);
            invalidate();
        }
    }

    public void setNum(int i) {
        if (this.num != i) {
            // An unchanged count returns before this check, so only a real change to fewer than 2
            // bars throws.
            if (i < 2) {
                throw new IllegalArgumentException("illegal num in PlayStateView!");
            }
            this.num = i;
            // Before the first layout the size is 0, so this only stores the count until
            // onSizeChanged lays it out.
            layoutPoints(getWidth(), getHeight());
            invalidate();
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        TaskRunner task = this.updateTask;
        removeCallbacks(task);
        // Posts only when both visible and not paused; any other combination just leaves the task
        // removed.
        if (this.visible && !this.paused) {
            post(task);
        }
    }

    public void setVisibility(boolean visible) {
        this.visible = visible;
        // This overload also sets the View visibility to VISIBLE or GONE. Calling the int
        // setVisibility alone would not stop the task.
        setVisibility(visible ? View.VISIBLE : View.GONE);
        TaskRunner task = this.updateTask;
        removeCallbacks(task);
        if (this.visible && !this.paused) {
            post(task);
        }
    }
}
