/*
 * Draws bars that stand on a baseline at three quarters of the view's height, a half-transparent
 * reflection below that baseline, and a short cap above each bar that falls faster each frame and
 * snaps back to just above the bar. onSizeChanged sets barCount, centres the row, splits the view
 * into three rectangles and calls onSpectrum once with a one-element array. onSpectrum fills three
 * segment arrays that onDraw strokes in order: caps, bars, then reflection. The cap positions in
 * topLines and the fall counts in peakSteps carry over from frame to frame, so these arrays are
 * rebuilt only when barCount changes.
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

public final class FallingBarRenderer implements Renderer {
    public final float[] scratch = new float[1];
    public final Paint paint;
    public final float density;
    public final RectF peakBounds;
    public final RectF barBounds;
    public final RectF fullBounds;
    /**
     * barWidth is also the stroke width; gap separates the bars from the reflection; dropStep is
     * the distance the cap keeps above the bar top after a reset.
     */
    public final float barWidth, gap, unit, dropStep;
    public final float minBarHeight, minPeakHeight;
    public final BackgroundTask refresher = new BackgroundTask(this, 23);
    public final VisualizerView view;

    public float[] bars;
    public float[] topLines;
    public float[] mainLines;
    public float[] bottomLines;

    public int barCount;
    public int[] peakSteps;

    public FallingBarRenderer(VisualizerView view) {
        this.view = view;
        density = AppUtils.dpToPx(ActivityTracker.getInstance().getApplication(), 1);
        barWidth = 5 * density;
        gap = 3 * density;
        unit = 1 * density;
        dropStep = 6 * unit;
        minBarHeight = gap;
        minPeakHeight = unit;
        peakBounds = new RectF();
        barBounds = new RectF();
        fullBounds = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(barWidth);
    }

    @Override
    public int getType() {
        return 0;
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
        if (bars == null || bars.length != barCount) {
            bars = new float[barCount];
        }

        // Input longer than 20 values skips the first six bins for the bars and adds 15% of their
        // average to every bar. If those six bins are all 0.4, the average term is 0.06, so a bin
        // of 0.5 gives 0.425 + 0.06 = 0.485. Shorter input, such as the scratch array, is copied
        // cyclically.
        if (data.length > 20) {
            float avg = (data[0] + data[1] + data[2] + data[3] + data[4] + data[5]) / 6;
            avg *= 0.15f;
            int len = data.length;
            for (int i = 0; i < barCount; i++) {
                float v = data[(i + 6) % len];
                bars[i] = 0.85f * v + avg;
            }
            StaticHelpers.smoothCircular(bars, 1);
        } else {
            for (int i = 0; i < barCount; i++) {
                bars[i] = data[i % data.length];
            }
        }

        int lineCount = barCount << 2;
        if (topLines == null || topLines.length != lineCount) {
            topLines = new float[lineCount];
        }
        if (mainLines == null || mainLines.length != lineCount) {
            mainLines = new float[lineCount];
        }
        if (bottomLines == null || bottomLines.length != lineCount) {
            bottomLines = new float[lineCount];
        }

        if (peakSteps == null || peakSteps.length != barCount) {
            peakSteps = new int[barCount];
        }

        int[] peakSteps = this.peakSteps;
        float barColor, bottomH, peakBottom;
        int j, k;
        for (int i = 0; i < barCount; i++) {
            j = i << 2;
            k = j | 1;
            // The cap, the bar and the reflection of one bar share a single x value;
            // peakBounds.left is the start of the centred row.
            mainLines[j + 2] = mainLines[j] =
                    topLines[j + 2] = topLines[j] =
                    bottomLines[j + 2] = bottomLines[j] =
                    peakBounds.left + (barWidth / 2 + (barWidth + density) * i);

            // 主体
            mainLines[k] = barColor = barBounds.bottom - Math.max(peakBounds.height() * bars[i], minBarHeight);
            // A bar runs from its top, always at least minBarHeight above barBounds.bottom, down
            // to that baseline; barColor keeps the bar-top y value for the cap reset below.
            mainLines[k + 2] = barBounds.bottom;

            // 倒影
            bottomLines[k] = bottomH = fullBounds.top;
            // The reflection starts at fullBounds.top and extends downward by the value times the
            // height of the lower quarter, with minPeakHeight as the least length.
            bottomLines[k + 2] = bottomH + Math.max(minPeakHeight, fullBounds.height() * bars[i]);

            // 峰值：第 n 帧下落 3n² - 3(n-1)²，落到主体上方时重置
            topLines[k + 2] = peakSteps[i] * 3f * peakSteps[i] + topLines[k + 2]
                    - (peakSteps[i] > 1 ? 3f * (peakSteps[i] - 1) * (peakSteps[i] - 1) : 0);
            // With the fall counter at 0, 1, 2 and 3, the step above moves the cap down by 0, 3, 9
            // and 15 raw pixels, a distance not scaled by density. peakBottom is the rest
            // position, dropStep above the bar top.
            peakBottom = barColor - dropStep;
            // The cap resets when it has never been placed (0 in a fresh array) or has dropped
            // below its rest position, which happens once the bar rises into it. Otherwise the
            // counter grows, so the next drop is longer.
            if (topLines[k + 2] == 0 || topLines[k + 2] > peakBottom) {
                peakSteps[i] = 0;
                topLines[k + 2] = peakBottom;
            } else {
                peakSteps[i]++;
            }

            // The cap is a segment one unit tall that ends at the computed y.
            topLines[k] = topLines[k + 2] - unit;
        }
    }

    @Override
    public void stop() {
        view.removeCallbacks(refresher);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (topLines != null) {
            paint.setAlpha(255);
            // The paint is shared, so alpha is set before each pass: caps and bars are opaque and
            // the reflection is drawn at half alpha.
            canvas.drawLines(topLines, paint);
        }

        if (mainLines != null) {
            paint.setAlpha(255);
            canvas.drawLines(mainLines, paint);
        }

        if (bottomLines != null) {
            paint.setAlpha(128);
            canvas.drawLines(bottomLines, paint);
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
        // For example, a width of 300 with density 2 gives step 12 and 302 / 12 = 25.17, then 251,
        // then 25 bars.
        barCount = (int) (totalSpaceWidth / step * 10) / 10;

        float top = bounds2.top + 0.75f * bounds2.height();
        // The leftover width is split evenly to centre the row; for 25 bars of width 10 with gaps
        // of 2, the row uses 298 of 300, so left moves by 1.
        float left = bounds2.left + (bounds2.width() - barCount * barWidth - (barCount - 1) * density) / 2f;
        fullBounds.set(left, top, bounds2.right, bounds2.bottom);
        // Bar values scale by the height of peakBounds. Its bottom leaves room for gap, dropStep
        // and minBarHeight above the reflection, and barBounds.bottom (top − gap) is the shared
        // baseline.
        peakBounds.set(left, bounds2.top, bounds2.right, top - gap - dropStep - minBarHeight);
        barBounds.set(left, bounds2.top + unit + dropStep, bounds2.right, top - gap);

        onSpectrum(scratch, scratch); // 强制一次画面
    }
}
