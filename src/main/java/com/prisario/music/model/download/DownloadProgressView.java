/*
 * Draws a circular download-status badge for the theme in task, in one of the four states held in
 * state. On attach it adds attachWatcher to the registry's handler set from
 * ViewEffectHelper.obtainDatabaseHolder and takes its starting state from
 * CommonHelpers.getThemeDownloadState, or state 3 when there is no such theme. On detach it
 * removes the watcher again. The setters store a value and call invalidate, and onDraw paints from
 * those fields inside arcBounds, which onSizeChanged computes.
 */
package com.prisario.music.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.bumptech.glide.CommonHelpers;

import download2.DownloadCallback;

import app.util4.Utils;

import java.util.HashSet;

import app.ui.music.MusicIndexController;

import app.theme.CustomTheme;

import app.transition.ViewEffectHelper;

import app.util.AppUtils;

public class DownloadProgressView extends View {

    /**
     * Theme whose download this view tracks; it is read only in onAttachedToWindow, so a change
     * while attached takes effect only on the next attach.
     */
    public CustomTheme task;
    public int state = 0; // 0：需要下载 1:等待中 2:下载中 3:下载完成
    /**
     * Used as a fraction of a full turn: onDraw sweeps progress * 360 degrees, so 0.25 draws a
     * quarter circle.
     */
    public float progress = 0.0F;
    public String progressText = "0%";
    /**
     * Colors are ARGB; the 0xCC alpha makes the ring and text about 80% opaque white.
     */
    public int defaultColor = 0xCCFFFFFF;
    public int progressColor = 0xFF40FF88;

    public final DownloadCallback attachWatcher = new DownloadCallback(this, 0);
    public final Paint arcPaint;
    public final Paint textPaint;
    public final RectF arcBounds;

    public DownloadProgressView(Context context, AttributeSet atts) {
        super(context, atts);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; this 2dp round-capped stroke is shared by the ring, the
        // arrow and the clock hands.
        this.arcPaint = new Paint(1);
        this.arcPaint.setStrokeCap(Paint.Cap.ROUND);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setStrokeWidth((float) AppUtils.dpToPx(this.getContext(), 2.0F));
        this.textPaint = new Paint(1);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        // Must run after textPaint is created, because setTextSize writes into it.
        this.setTextSize(10);
        this.arcBounds = new RectF();
    }

    public int getState() {
        return this.state;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        DownloadCallback watcher = this.attachWatcher;
        MusicIndexController registry = ViewEffectHelper.obtainDatabaseHolder();
        // Added under the download registry's lock (cache) to its listener set (handler) and
        // removed the same way on detach, so the registry does not keep this view after it leaves
        // the window.
        synchronized (registry.cache) {
            ((HashSet) registry.handler).add(watcher);
        }
        CustomTheme task = this.task;
        // Only source type 4 has a tracked download; any other theme, or none, gets state 3, which
        // hides the view.
        if (task != null && task.getSourceType() == 4) {
            this.setState(CommonHelpers.getThemeDownloadState(task.url));
        } else {
            this.setState(3);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DownloadCallback watcher = this.attachWatcher;
        MusicIndexController registry = ViewEffectHelper.obtainDatabaseHolder();
        synchronized (registry.cache) {
            ((HashSet) registry.handler).remove(watcher);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // State 3 draws nothing; setState also makes the view GONE for it.
        if (3 != this.state) {
            this.arcPaint.setColor(this.defaultColor);
            // Full ring starting at 270 degrees, the top, drawn in every visible state as the
            // track behind the icon or progress arc.
            canvas.drawArc(this.arcBounds, 270.0f, 360.0f, false, this.arcPaint);
            if (this.state == 0) {
                // Download arrow
                float centerX = (float) (this.getWidth() / 2);
                // The arrow spans the middle 40% of the height: with height 50 the length is 20,
                // the shaft runs from y 15 to 35, and each head stroke ends 10px up and 10px to
                // the side, at y 25.
                float arrowLength = 0.4f * ((float) this.getHeight());
                float arrowBottom = (((float) this.getHeight()) + arrowLength) / 2.0f;
                canvas.drawLine(centerX, (((float) this.getHeight()) - arrowLength) / 2.0f, centerX, arrowBottom, this.arcPaint);
                // Head size is a fixed 10 pixels and does not scale with density or view size.
                float arrowHeadY = arrowBottom - 10.0f;
                canvas.drawLine(centerX, arrowBottom, centerX - 10.0f, arrowHeadY, this.arcPaint);
                canvas.drawLine(centerX, arrowBottom, centerX + 10.0f, arrowHeadY, this.arcPaint);
            } else if (1 == this.state) {
                // Clock hands for the waiting state
                float centerX = (float) (this.getWidth() / 2);
                float centerY = (float) (this.getHeight() / 2);
                float firstHandLength = 0.25f * ((float) this.getHeight());
                float secondHandLength = ((float) this.getHeight()) * 0.28f;
                canvas.drawLine(centerX, centerY, centerX, centerY - firstHandLength, this.arcPaint);
                canvas.save();
                // The second hand is drawn straight up on a rotated canvas; save and restore keep
                // the 115-degree turn from affecting later drawing.
                canvas.rotate(115.0f, centerX, centerY);
                canvas.drawLine(centerX, centerY, centerX, centerY - secondHandLength, this.arcPaint);
                canvas.restore();
            } else if (2 == this.state) {
                // Drawn after the full ring so the progress color covers it, sweeping clockwise
                // from the top.
                this.arcPaint.setColor(this.progressColor);
                canvas.drawArc(this.arcBounds, 270.0f, this.progress * 360.0f, false, this.arcPaint);
                if (this.progressText != null) {
                    this.textPaint.setColor(this.defaultColor);
                    // Horizontally centered by the CENTER text align; the baseline comes from
                    // AppUtils.getTextBaselineY for half the height.
                    canvas.drawText(this.progressText, (float) (this.getWidth() / 2),
                            AppUtils.getTextBaselineY(this.textPaint, this.getHeight() / 2),
                            this.textPaint);
                }
            }
        }
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Largest square inside the padding, centered in the full view: width 100, height 60 and
        // no padding give size 60 and bounds 20,0 to 80,60. The stroke is centered on these
        // bounds, so half of it extends past them.
        int size = Math.min(width - this.getPaddingLeft() - this.getPaddingRight(),
                height - this.getPaddingTop() - this.getPaddingBottom());
        this.arcBounds.set((float) ((width - size) / 2), (float) ((height - size) / 2),
                (float) ((size + width) / 2), (float) ((size + height) / 2));
    }

    public void setDefaultColor(int color) {
        this.defaultColor = color;
        this.invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // The percent is truncated, not rounded: 0.456 gives 45.
        this.progressText = Utils.buildWithInt((int) (progress * 100f), "%", new StringBuilder());
        this.invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        this.invalidate();
    }

    public void setState(int state) {
        // A repeated state is ignored, with no visibility change or redraw.
        if (this.state != state) {
            this.state = state;
            if (state == 3) {
                // 8 is View.GONE and 0 is View.VISIBLE, so a finished download takes no layout
                // space.
                this.setVisibility(8);
            } else {
                this.setVisibility(0);
            }

            this.invalidate();
        }
    }

    public void setTextSize(int sp) {
        this.textPaint.setTextSize(
                TypedValue.applyDimension(2, (float) sp, this.getResources().getDisplayMetrics()));
        this.invalidate();
    }
}
