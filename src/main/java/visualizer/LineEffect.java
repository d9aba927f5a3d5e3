/*
 * The right-hand polyline runs from the view's centre to its right edge, and a mirror copy runs to
 * the left edge, so point 0 (the lowest band) lands in the middle. The baseline sits four spacings
 * below the album. A full level lifts a point by half the album radius. spacing, smoother and
 * points are assigned after construction.
 */
package visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;

import androidx.appcompat.widget.LevelSmoother;

import com.prisario.music.view.effect.EffectView;

/**
 * Effect 5: a spectrum line across the view below the album, mirrored left and right, with the
 * low notes in the middle.
 */
public final class LineEffect extends EffectDrawable {
    public int spacing;
    public LevelSmoother smoother;
    public PointF[] points;

    public LineEffect(Context context, EffectView view) {
        super(context, view);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        float radius = baseRadius(width, height);
        float baseline = height / 2f + radius + spacing * 4;
        float[] values = smoother.update(levels, sampleCount);
        int count = points.length;
        // Points span half the width: 5 points in an 800 px view give a step of 100, so x runs 0
        // to 400. Math.max stops a single point from dividing by zero.
        float step = width / 2f / Math.max(1, count - 1);
        paint.setStrokeWidth(spacing / 2f);
        for (int i = 0; i < count; i++) {
            // x is an offset from the centre; both drawLine calls below add it to or subtract it
            // from mid.
            points[i].set(step * i, baseline - values[i] / 127f * radius * 0.5f);
        }
        for (int i = 1; i < count; i++) {
            float mid = width / 2f;
            canvas.drawLine(mid + points[i - 1].x, points[i - 1].y, mid + points[i].x, points[i].y, paint);
            canvas.drawLine(mid - points[i - 1].x, points[i - 1].y, mid - points[i].x, points[i].y, paint);
        }
    }
}
