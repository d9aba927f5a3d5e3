/*
 * The rays' start distance is the album radius plus this class's own radius field, and a ray grows
 * by up to half the album radius. Two smoothers read the same levels: one sets the ray length, the
 * other a slower peak curve. For each ray the code draws the line, then a dot beyond the greater
 * of the two values. The ray tips are gathered into a closed path that is rotated half a step and
 * drawn faintly. setup copies lineWidth and the stroke style into paint and the colour into
 * fillPaint, so it must run after those fields are assigned.
 */
package visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.appcompat.widget.LevelSmoother;

import com.prisario.music.view.effect.EffectView;

import smoothing.PointSmoother;

/**
 * Effect 2: rays around the album, radius away from its edge, whose length follows the spectrum;
 * a dot rides space beyond each ray's eased peak, and a faint star outline joins the ray ends.
 */
public final class StarEffect extends EffectDrawable {
    public float lineWidth;
    public int space;
    /**
     * This is a gap added outside the album, separate from baseRadius.
     */
    public float radius;
    public RectF bounds;
    public Matrix matrix;
    public Path path;
    public int dotSize;
    public LevelSmoother smoother;
    public PointSmoother peakSmoother;
    public PointF[] points;
    public Paint fillPaint;

    public StarEffect(Context context, EffectView view) {
        super(context, view);
    }

    /** Takes the sizes set after construction into the paints. */
    public void setup() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(lineWidth);
        fillPaint.setColor(color);
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        if (fillPaint != null) {
            fillPaint.setColor(color);
        }
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        float cx = width / 2f;
        float cy = height / 2f;
        // Example: a 1000 × 800 view gives baseRadius 240; with radius 20 the rays start at 260,
        // and a full level adds 120.
        float start = baseRadius(width, height) + radius;
        float reach = baseRadius(width, height) * 0.5f;
        bounds.set(cx - start, cy - start, cx + start, cy + start);
        float[] values = smoother.update(levels, sampleCount);
        float[] peaks = peakSmoother.update(levels, sampleCount);
        path.reset();
        for (int i = 0; i < points.length; i++) {
            double angle = 2 * Math.PI * i / points.length - Math.PI / 2;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float end = start + values[i] / 127f * reach;
            points[i].set(cx + cos * end, cy + sin * end);
            canvas.drawLine(cx + cos * start, cy + sin * start, points[i].x, points[i].y, paint);
            // Math.max keeps the dot outside the ray tip even when the peak curve is below the
            // current value; space plus half of dotSize adds clearance. Example: 260 + 120 + space
            // + dotSize / 2.
            float dot = start + Math.max(values[i], peaks[i]) / 127f * reach + space + dotSize / 2f;
            // The dot's radius is dotSize / 4, so its diameter is dotSize / 2.
            canvas.drawCircle(cx + cos * dot, cy + sin * dot, dotSize / 4f, fillPaint);
            // The first tip starts the subpath, and each later tip extends it.
            if (i == 0) {
                path.moveTo(points[i].x, points[i].y);
            } else {
                path.lineTo(points[i].x, points[i].y);
            }
        }
        path.close();
        // Turning by half the angle between rays moves each outline corner between two rays; with
        // 12 rays that is 15 degrees. bounds is centred on (cx, cy), so the turn is about the
        // view's centre.
        matrix.setRotate(180f / points.length, bounds.centerX(), bounds.centerY());
        path.transform(matrix);
        // The star outline is drawn at alpha 80, then alpha goes back to 255 for the next frame's
        // rays.
        paint.setAlpha(80);
        canvas.drawPath(path, paint);
        paint.setAlpha(255);
    }
}
