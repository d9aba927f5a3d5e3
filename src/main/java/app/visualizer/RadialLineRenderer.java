/*
 * Draws 96 spokes around the view's centre. Each spoke is a radial segment that spreads both
 * inward and outward from a base ring with its value, and it is joined to the next spoke by chords
 * at both ends. A central circle's radius follows bar 0. onSpectrum adds one degree to rotation on
 * each call, and onDraw turns the whole picture by that angle under a sweep gradient.
 * onSizeChanged copies the bounds, calls onSpectrum once with a one-element array, then sets the
 * gradient; onDraw draws only once the segment arrays exist.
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

public final class RadialLineRenderer implements Renderer {
    public final float[] scratch = new float[1];
    public final Paint paint;
    public final float strokeWidth;
    public final Rect bounds;
    public final BackgroundTask refresher = new BackgroundTask(this, 20);
    public final VisualizerView view;

    public float radius;
    public float[][] unitVectors;
    public float[] outerLines;
    public float[] middleLines;
    public float[] innerLines;
    public float[] bars;
    public float rotation;

    public RadialLineRenderer(VisualizerView view) {
        this.view = view;
        strokeWidth = AppUtils.dpToPx(ActivityTracker.getInstance().getApplication(), 2.0f);
        bounds = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(-1);
    }

    @Override
    public int getType() {
        return 1;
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
        int barCount = 96;
        if (bars == null || bars.length != barCount) {
            bars = new float[barCount];
        }

        // 使用两段式索引
        // 第一段：0-95，直接映射
        for (int i = 0; i < barCount; i++) {
            bars[i] = Math.abs(data[i % data.length]);
        }

        // 第二段：FFT 数据按 8 个一组重新取样，并压缩幅度
        if (data.length == 1024 / 2 + 1) {
            for (int i = 0; i < barCount; i++) {
                int j = i % 8, k = i / 8;
                // Every eighth bar takes bin k + 5, and the others take 7k + 20 + j, wrapped to
                // 96. So bar 0 reads bin 5, bar 1 reads 21, bar 8 reads 6, bar 9 reads 28, and bar
                // 95 reads 104 % 96 = 8.
                k = j == 0 ? k + 5 : (k * 7) + 12 + 8 + j;
                k = k % barCount;
                // Values are capped at 0.6, values below 0.2 become 0, values from 0.2 up to 0.5
                // are halved, and higher ones are scaled by 0.3. So 0.45 gives 0.225 and 0.6 gives
                // 0.18.
                bars[i] = Math.min(0.6f, data[k]);
                if (bars[i] < 0.2f) {
                    bars[i] = 0;
                } else if (bars[i] < 0.5f)
                    bars[i] *= 0.5f;
                else
                    bars[i] *= 0.3f;
            }

            StaticHelpers.smoothCircular(bars, 2);
        } else {
            for (int i = 0; i < barCount; i++) {
                bars[i] = data[i % data.length];
            }
        }

        // 内外线顶点
        int lineCount = 4 * barCount;
        if (innerLines == null || innerLines.length != lineCount) {
            innerLines = new float[lineCount];
        }
        if (middleLines == null || middleLines.length != lineCount) {
            middleLines = new float[lineCount];
        }
        if (outerLines == null || outerLines.length != lineCount) {
            outerLines = new float[lineCount];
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
        // For a 400×300 view, halfS is 150, the base ring is 102 and maxLen is 60. A value of 0.25
        // then puts the outer end at 117 and the inner end at 87.
        float halfS = Math.min(bounds.width(), bounds.height()) / 2;
        float middleBaseLen = halfS * 0.68f;
        float maxLen = 0.4f * halfS;
        float cx = bounds.centerX();
        float cy = bounds.centerY();

        for (int i = 0; i < barCount; i++) {
            // 1. 下一对索引（支持闭合）
            int k = (i + 1) % barCount;
            // 2. 取出当前方向
            float si = vectors[i][0], ci = vectors[i][1];
            float sk = vectors[k][0], ck = vectors[k][1];
            // 3. 公共：0.4*bars
            float halfENRG_i = maxLen * bars[i];
            float halfENRG_k = maxLen * bars[k];
            // 4. 四个半径
            float r0i = middleBaseLen + halfENRG_i; // 外圈 i
            float r1k = middleBaseLen + halfENRG_k; // 外圈 k
            float r2i = middleBaseLen - halfENRG_i; // 内圈 i
            float r3k = middleBaseLen - halfENRG_k; // 内圈 k
            // 5. 计算坐标
            float ox_i = cx + r0i * ci, oy_i = cy + r0i * si; // 外圈 i
            float ox_k = cx + r1k * ck, oy_k = cy + r1k * sk; // 外圈 k
            float im_i = cx + r2i * ci, iy_i = cy + r2i * si; // 内圈 i
            float im_k = cx + r3k * ck, iy_k = cy + r3k * sk; // 内圈 k
            int base = i << 2;
            int b0 = base | 1, b1 = base | 2, b2 = base | 3;
            // Each of the three arrays holds one segment per spoke. outerLines is the radial
            // segment from the outer point to the inner point. innerLines joins the outer points
            // of spokes i and i+1, and middleLines joins their inner points.
            outerLines[base] = ox_i;
            outerLines[b0] = oy_i;
            outerLines[b1] = im_i;
            outerLines[b2] = iy_i; // 径向线段
            innerLines[base] = ox_i;
            innerLines[b0] = oy_i;
            innerLines[b1] = ox_k;
            innerLines[b2] = oy_k; // 外斜线
            middleLines[base] = im_i;
            middleLines[b0] = iy_i;
            middleLines[b1] = im_k;
            middleLines[b2] = iy_k; // 内斜线
        }

        // 内径
        radius = middleBaseLen * 0.4f * (bars[0] + 1);

        // 旋转
        rotation = (rotation + 1) % 360;
    }

    @Override
    public void stop() {
        view.removeCallbacks(refresher);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (innerLines != null) {
            canvas.save();
            // Rotation is in degrees about the centre; save and restore keep it from affecting
            // later drawing on the same canvas.
            canvas.rotate(rotation, bounds.centerX(), bounds.centerY());

            paint.setStrokeWidth(strokeWidth);
            canvas.drawLines(outerLines, paint);
            canvas.drawLines(middleLines, paint);
            canvas.drawLines(innerLines, paint);
            // The paint keeps its default fill style, so this draws a filled disc in the sweep
            // gradient.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(Rect bounds2) {
        // Bounds are copied before onSpectrum, which reads them for the centre and the base ring.
        bounds.set(bounds2);
        onSpectrum(scratch, scratch); // 强制一次画面

        int[] rainbow = { 0xFFFA0F0F,
                0xFFF5DC1D,
                0xFF10684E,
                0xFFFA0F0F };
        // 红, 黄, 绿, 红
        SweepGradient matrix = new SweepGradient(bounds2.centerX(), bounds2.centerY(), rainbow,
                new float[] { 0f, 0.25f, 0.75f, 1f });
        // The colours start and end with the same value, so the sweep has no seam where the angle
        // wraps.
        paint.setShader(matrix);

    }
}
