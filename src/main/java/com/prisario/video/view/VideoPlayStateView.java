/*
 * Draws a row of vertical bars as one set of stroked line segments whose geometry is rebuilt from
 * the view's size, padding and bar count in updateLayout, and drawn in onDraw. Playback state
 * arrives in two ways: a query of the player when the view is attached, and BooleanHolder events
 * on the EventBus while it stays attached. Both go through setPaused, which, like
 * setVisibility(boolean), removes refreshTask and posts it again only while the view is both
 * visible and not paused. The paint colour comes from the theme provider at construction and again
 * on each attach.
 */
package com.prisario.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.equalizer.BackgroundTask;

import app.media.tasks.PlaybackManager;

import app.state.BooleanHolder;

import app.event.progress.BaseThemeStyle;

import app.event.progress.DataHelper;

import app.event.EventBus;

import app.event.Subscribe;

/**
 * 播放器 - 播放状态的View - 竖条跳动
 */
public class VideoPlayStateView extends View {

    private static final int DEFAULT_COLOR = 0x99FFFFFF;
    public final float strokeWidth;
    public int barCount = 4; // 几根竖线，默认是4
    /**
     * Only setColor writes this field, and getColor reads the paint instead, so the theme colour
     * set on the paint is what getColor reports.
     */
    public int color = DEFAULT_COLOR;
    public final Paint paint;
    public boolean paused = true; // 是否暂停
    public boolean visible = true; // 是否可见
    /**
     * Holds four floats per bar (top x, top y, bottom x, bottom y), the layout Canvas.drawLines
     * expects.
     */
    public float[] linePoints; // 保存线的坐标的数组
    public float segmentHeight; // 每格的高度
    public boolean[] directions; // 递增/递减
    public float barWidth;

    /**
     * Posted and removed only through setPaused, setVisibility(boolean) and onDetachedFromWindow,
     * so each of them clears any pending run before deciding whether to post again.
     */
    public final BackgroundTask refreshTask = new BackgroundTask(this, 29);

    public VideoPlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three dp converted to pixels; it is both the line thickness and the horizontal gap in
        // updateLayout.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(DataHelper.getInstance().getOrCreateProvider().getColorValue());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    public int getColor() {
        return paint.getColor();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            EventBus.getInstance().register(this);
            // Syncs with playback that may have started before this view was attached, since no
            // event for it would have been received.
            setPaused(!PlaybackManager.getInstance().player.isPlaying());
            BaseThemeStyle style = DataHelper.getInstance().getOrCreateProvider();
            if (paint != null) {
                paint.setColor(style.getColorValue());
                postInvalidate();
            }
        }
    }

    /**
     * 音乐播放状态变化的时候执行
     */
    @Subscribe
    public void onMusicStateChanged(BooleanHolder booleanHolder) {
        setPaused(!booleanHolder.flag);
    }

    @Override
    public final void onDetachedFromWindow() {
        if (!isInEditMode()) {
            // Pending runs are dropped before unregistering, so nothing keeps running for a view
            // that has left the window.
            removeCallbacks(refreshTask);
            EventBus.getInstance().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateLayout(w, h);
    }

    public final void updateLayout(int width, int height) {
        // At zero width or height the old arrays are kept, and onDraw draws nothing until the
        // first real size arrives.
        if (width > 0 && height > 0) {
            linePoints = new float[barCount * 4];
            directions = new boolean[barCount];

            // Example: width 100, no padding, 4 bars, stroke 6 gives (100 - 24) / 4 = 19 per bar.
            barWidth = (width - barCount * strokeWidth - getPaddingLeft() - getPaddingRight()) / barCount; // 竖条的宽度
            segmentHeight = (height - getPaddingTop() - getPaddingBottom()) / 12f;// 每格的高度 (共12格)

            // Centres the first line in its slot; with the numbers above startX is 9.5 + 3 = 12.5,
            // then each bar steps by 19 + 6 = 25.
            float startX = getPaddingLeft() + barWidth / 2 + strokeWidth / 2;
            float startY = height - getPaddingBottom(); // 最底部的Y坐标
            float ratio = 0.8f; // 占view高度的比例
            // Directions alternate true, false, true, and so on, starting with true for the first
            // bar.
            boolean direction = false;
            for (int i = 0; i < barCount; i++) {
                linePoints[i * 4] = startX; // 第i根竖条上端点的X
                linePoints[i * 4 + 1] = startY - (height - getPaddingTop() - getPaddingBottom()) * ratio; // 第i根竖条上端点的Y
                linePoints[i * 4 + 2] = startX; // 第i根竖条下端点的X
                linePoints[i * 4 + 3] = startY; // 第i根竖条下端点的Y

                startX += (barWidth + strokeWidth);
                direction = !direction;
                directions[i] = direction;
                // With 4 bars the tops sit at about 0.8, 0.05, 0.3 and 0.55 of the padded height,
                // since 1.05 wraps to 0.05.
                ratio += 1f / barCount; // 比例递增,超过1时回绕
                if (ratio > 1) {
                    ratio -= 1;
                }
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (linePoints != null) {
            canvas.drawLines(linePoints, paint);
        }
    }

    public void setColor(int color) {
        // Compared against the paint, not the color field, so a value equal to the theme colour is
        // skipped.
        if (paint.getColor() == color) {
            return;
        }
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void setNum(int numBar) {
        if (barCount == numBar) {
            return;
        } else if (numBar < 2) {
            throw new IllegalArgumentException("illegal num in PlayStateView!");
        }
        barCount = numBar;
        // Rebuilds the arrays for the new count; before layout the size is zero and the next
        // onSizeChanged does it instead.
        updateLayout(getWidth(), getHeight());
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        // Removing first keeps repeated calls from queueing the task more than once.
        removeCallbacks(refreshTask);

        // 只有可见且未暂停时才执行动画
        if (visible && !this.paused) {
            post(refreshTask);
        }
    }

    public void setVisibility(boolean visible) {
        this.visible = visible;
        if (visible) {
            // The int argument selects View.setVisibility(int), so this overload does not call
            // itself.
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        removeCallbacks(refreshTask);
        if (this.visible && !paused) {
            post(refreshTask);
        }
    }
}
