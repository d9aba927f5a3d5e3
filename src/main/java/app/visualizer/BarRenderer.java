/*
 * Turns a spectrum into a row of round-capped vertical bars, each mirrored about the horizontal
 * centre line and painted with a left-to-right gradient. onSizeChanged must run first: it sets
 * barCount, the gradient and the drawing band, then calls onSpectrum once so that lines exists
 * before the first onDraw. onSpectrum copies the data into bars, smooths it and writes bar
 * endpoints into lines, which onDraw strokes with one drawLines call.
 */
package app.visualizer;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import app.util.ActivityTracker;
import app.util.AppUtils;
import app.equalizer.BackgroundTask;

import com.bumptech.glide.StaticHelpers;
import com.prisario.music.model.player.visualizer.VisualizerView;

public final class BarRenderer implements Renderer {
    public final float[] scratch = new float[1];
    public final Paint paint;
    public final float density;
    public final float barWidth;
    public final RectF bounds;
    public final BackgroundTask refresher = new BackgroundTask(this, 22);
    public final VisualizerView view;

    public float[] bars;
    public float[] lines;
    /**
     * Stays 0 until onSizeChanged runs, so any earlier onSpectrum call builds empty arrays.
     */
    public int barCount;

    public BarRenderer(VisualizerView view) {
        this.view = view;
        density = AppUtils.dpToPx(ActivityTracker.getInstance().getApplication(), 1);
        barWidth = 2 * density;
        bounds = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(barWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void onActiveChanged(boolean active) {
        if (active) {
            view.removeCallbacks(refresher);
        } else {
            view.postDelayed(refresher, 6 * 20);
        }
    }

    @Override
    public void onSpectrum(float[] data, float[] smooth) {
        // The arrays are rebuilt only when barCount changes and are reused on every other frame.
        if (bars == null || bars.length != barCount) {
            bars = new float[barCount];
        }
        for (int i = 0; i < barCount; i++) {
            // The modulo wraps short input: with the one-element scratch array, every bar gets
            // that single value.
            bars[i] = data[i % data.length];
        }

        // Each bar takes four floats (x0, y0, x1, y1), which is the layout drawLines expects.
        int lineCount = barCount << 2;
        if (lines == null || lines.length != lineCount) {
            lines = new float[lineCount];
        }

        float[] heights = this.bars;

        StaticHelpers.smoothCircular(heights, 1);

        RectF bounds = this.bounds;
        float cl;
        for (int i = 0, barLeft; i < barCount; i++) {
            // The first bar centre sits half a bar width from the left, and each later bar is one
            // barWidth plus density further on; with density 3, bar 2 is at left + 3 + 2·9 = 21.
            cl = bounds.left + (barWidth / 2 + (barWidth + density) * i);
            barLeft = i << 2;
            lines[barLeft + 2] = lines[barLeft] = cl;

            // This is the half-height, so a value of 1 fills the whole band height, split evenly
            // above and below centreY.
            cl = bounds.height() * heights[i] / 2;
            lines[barLeft + 1] = bounds.centerY() - cl;
            lines[barLeft + 3] = bounds.centerY() + cl;
        }
    }

    @Override
    public void stop() {
        view.removeCallbacks(refresher);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (lines != null) {
            paint.setAlpha(255);
            canvas.drawLines(lines, paint);
        }
    }

    @Override
    public void onSizeChanged(Rect bounds2) {
        int[] rainbow = { 0xFFFA0F0F,
                0xFFF5DC1D,
                0xFF10684E };
        // 红, 黄, 绿
        LinearGradient lg = new LinearGradient(bounds2.left, 0, bounds2.right, 0, rainbow, new float[] { 0f, 0.5f, 1f }, Shader.TileMode.CLAMP);
        paint.setShader(lg);

        float totalSpaceWidth = bounds2.width() + density;
        float step = density + barWidth;
        // For example, a width of 300 with density 3 gives 303 / 9 = 33.67, then 336 after the
        // cast, then 33 after integer division.
        barCount = (int) (totalSpaceWidth / step * 10) / 10;

        // The band is the middle half of the view's height; for a height of 200 it runs from top +
        // 50 to bottom − 50.
        float h = bounds2.height() * 0.5f;
        bounds.set(bounds2.left, bounds2.top + (bounds2.height() - h) / 2f,
                bounds2.right,
                bounds2.bottom - (bounds2.height() - h) / 2f);

        // bounds must already be set at this point, because onSpectrum reads them for every
        // coordinate.
        onSpectrum(scratch, scratch); // 强制一次画面
    }
}
