/*
 * Draws 96 spokes that grow outward from a fixed ring at 0.68 of half the view's smaller side.
 * Four thin concentric circles have radii and alpha that cycle with the rotation to make a pulse.
 * onSizeChanged copies the bounds, calls onSpectrum once with a one-element array, then sets a
 * sweep gradient. onSpectrum rebuilds the spokes and adds one degree to rotation on each call, and
 * onDraw draws only after lines exists.
 */
package app.visualizer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SweepGradient;

import app.util.ActivityTracker;
import app.util.AppUtils;
import app.equalizer.BackgroundTask;

import com.bumptech.glide.StaticHelpers;
import com.prisario.music.model.player.visualizer.VisualizerView;

public final class RingPulseRenderer implements Renderer {
    public final float[] scratch = new float[1];
    public final Paint paint;
    public final float strokeWidth;
    public final Rect bounds;
    public final BackgroundTask refresher = new BackgroundTask(this, 21);
    public final VisualizerView view;

    public float radius;
    public float[][] unitVectors;
    public float[] lines;
    public float[] bars;
    public float rotation;

    public RingPulseRenderer(VisualizerView view) {
        this.view = view;
        strokeWidth = AppUtils.dpToPx(ActivityTracker.getInstance().getApplication(), 3);
        bounds = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(-1);
        paint.setAlpha(128);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public void onActiveChanged(boolean active) {
        if (active) {
            view.removeCallbacks(refresher);
        } else {
            view.postDelayed(refresher, 6 * 20);
        }
    }

    /**
     * These are the phase offsets of the four pulse circles, spaced a quarter apart.
     */
    public final float[] alphas = {0, 0.25f, 0.5f, 0.75f};

    @Override
    public void onSpectrum(float[] data, float[] smooth) {
        int barCount = 96;
        if (bars == null || bars.length != barCount) {
            bars = new float[barCount];
        }

        for (int i = 0; i < barCount; i++) {
            bars[i] = Math.abs(data[i % data.length]);
        }

        // 使用两段式索引
        // FFT 数据：偏移 5 取样，并按幅度分段缩放
        if (data.length == 1024 / 2 + 1) {
            int srcLen = data.length - 5;
            int repeatTimes = (int) Math.ceil((float) barCount / data.length);
            int base = repeatTimes * data.length;
            for (int i = 0; i < barCount; i++) {
                // Here repeatTimes is 1, so base is 513 and the index is (518 + i) % 508. Bar 0
                // therefore reads bin 10 and bar 95 reads bin 105.
                float v = data[(base + i + 5) % srcLen];
                // Values below 0.1 shrink to a tenth, values from 0.1 to 0.3 rise by 1.3×, and
                // values up to 0.6 rise by 1.1×; the result is then capped at 0.95. So 0.05 gives
                // 0.005 and 0.2 gives 0.26.
                bars[i] = v < 0.1 ? 0.1f * v :
                        v < 0.3 ? 1.3f * v :
                                v < 0.6 ? 1.1f * v :
                                        v;
                bars[i] = Math.min(0.95f, bars[i]);
            }

            StaticHelpers.smoothCircular(bars, 3);
        } else {
            // 直接映射
            for (int i = 0; i < barCount; i++) {
                bars[i] = data[i % data.length];
            }
        }

        // 内外线顶点
        int lineCount = 4 * barCount;
        if (lines == null || lines.length != lineCount) {
            lines = new float[lineCount];
        }

        // 单位向量 (sin, cos)，角度从 2π/96 到 2π
        if (unitVectors == null || unitVectors.length != barCount) {
            unitVectors = new float[barCount][2];
            for (int i = 0; i < barCount; i++) {
                unitVectors[i][0] = (float) Math.sin((float) ((i + 1) * 2.0f * Math.PI / barCount));
                unitVectors[i][1] = (float) Math.cos((float) ((i + 1) * 2.0f * Math.PI / barCount));
            }
        }

        float[][] vectors = this.unitVectors;
        // A 400×300 view gives halfS 150, ring 102 and maxLen 60, so a value of 0.5 ends its spoke
        // at radius 132.
        float halfS = Math.min(bounds.width(), bounds.height()) / 2;
        float middleBaseLen = halfS * 0.68f;
        float maxLen = 0.4f * halfS;
        float cx = bounds.centerX();
        float cy = bounds.centerY();

        int k, j;
        for (int i = 0; i < barCount; i++) {
            k = i << 2;
            j = i;
            float si = vectors[j][0], ci = vectors[j][1];
            float halfENRG_i = maxLen * bars[j];
            // Spokes only extend outward from the ring; nothing is drawn inside it.
            float r0i = middleBaseLen + halfENRG_i; // 外端
            float r1k = middleBaseLen;
            lines[k] = cx + r1k * ci;
            lines[k + 1] = cy + r1k * si;
            lines[k + 2] = cx + r0i * ci;
            lines[k + 3] = cy + r0i * si; // 外圈 i
        }

        // 内径
        radius = middleBaseLen * 0.8f;

        // 旋转
        rotation = (rotation + 1) % 360;
    }

    @Override
    public void stop() {
        view.removeCallbacks(refresher);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (lines != null) {
            canvas.save();
            canvas.rotate(rotation, bounds.centerX(), bounds.centerY());

            // Width and alpha are set again each frame because the circle loop leaves them at 1
            // and at the last circle's alpha.
            paint.setStrokeWidth(strokeWidth);
            paint.setAlpha(255);
            canvas.drawLines(lines, paint);

            // The paint has a stroke style, so these circles are outlines one pixel wide.
            paint.setStrokeWidth(1);
            // rotation rises by one per onSpectrum call, so v advances five whole cycles every 360
            // calls. At rotation 36, v is 0.5, and the 0.75 circle wraps to 0.25: a quarter of the
            // radius at alpha about 180.
            float v = rotation / 360f * 5;
            for (float alpha : alphas) {
                alpha += v;
                alpha -= (int) alpha;
                // Alpha follows a sine arch, so each circle fades in from the centre, is brightest
                // at half the radius and fades out as it reaches the full radius.
                paint.setAlpha((int) (255 * Math.sin(alpha * Math.PI)));
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius * alpha, paint);
            }

            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(Rect bounds2) {
        bounds.set(bounds2);
        onSpectrum(scratch, scratch); // 强制一次画面

        int[] rainbow = { 0xFFFA0F0F,
                0xFFF5DC1D,
                0xFF10684E,
                0xFFFA0F0F };
        // 红, 黄, 绿, 红
        SweepGradient matrix = new SweepGradient(bounds2.centerX(), bounds2.centerY(), rainbow,
                new float[] { 0f, 0.25f, 0.75f, 1f });
        paint.setShader(matrix);
    }
}
