/*
 * draw first fills a halo whose radius grows with the mean smoothed level. It then draws one
 * rounded bar per point: each bar is built upright above the album's top and rotated into place
 * about the centre. setup dereferences fillPaint, so fillPaint must be assigned before setup runs.
 * setColor only reaches fillPaint once it is non-null. Both setup and setColor reset fillPaint's
 * alpha to 60, because setColor on a Paint replaces its alpha too.
 */
package visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.prisario.music.view.effect.EffectView;

import smoothing.PointSmoother;

/**
 * Effect 3: rounded bars standing out of the album's edge, barSpace away, with a faint halo that
 * grows by up to dotSize with the overall loudness.
 */
public final class MediaEffect extends EffectDrawable {
    public int barWidth;
    public float barSpace;
    public float dotSize;
    public RectF bounds;
    public Matrix matrix;
    public Path path;
    public PointSmoother smoother;
    public PointF[] points;
    public Paint fillPaint;

    public MediaEffect(Context context, EffectView view) {
        super(context, view);
    }

    /** Takes the sizes set after construction into the paints. */
    public void setup() {
        paint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        fillPaint.setAlpha(60);
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        if (fillPaint != null) {
            fillPaint.setColor(color);
            fillPaint.setAlpha(60);
        }
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = baseRadius(width, height);
        float[] values = smoother.update(levels, sampleCount);
        float sum = 0;
        for (float value : values) {
            sum += value;
        }
        path.reset();
        // Example: a mean level of 63.5 with dotSize 20 adds 0.5 × 20 = 10 px to the album radius.
        path.addCircle(cx, cy, radius + sum / values.length / 127f * dotSize, Path.Direction.CW);
        canvas.drawPath(path, fillPaint);
        for (int i = 0; i < points.length; i++) {
            // A bar is never shorter than barWidth, so a silent band still shows as a round dot; a
            // full level reaches half the radius.
            float length = Math.max(barWidth, values[i] / 127f * radius * 0.5f);
            float degrees = 360f * i / points.length;
            // The bar's bottom sits barSpace above the album's top edge, and the bar grows upward
            // by length.
            bounds.set(cx - barWidth / 2f, cy - radius - barSpace - length, cx + barWidth / 2f, cy - radius - barSpace);
            // Rotating by 360 × i / n about the centre carries the upright bar to its slot; 4
            // points put bars at 0, 90, 180 and 270 degrees clockwise.
            matrix.setRotate(degrees, cx, cy);
            // points records the unrotated tip on the vertical line above the centre, not where
            // the bar is actually drawn.
            points[i].set(cx, cy - radius - barSpace - length);
            // save and restore keep each bar's rotation from adding to the next one.
            canvas.save();
            canvas.concat(matrix);
            canvas.drawRoundRect(bounds, barWidth / 2f, barWidth / 2f, paint);
            canvas.restore();
        }
    }
}
