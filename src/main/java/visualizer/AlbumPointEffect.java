/*
 * Dots sit evenly on a circle that starts at the top and runs clockwise, since screen y points
 * down. Each dot lies pointSpacing beyond the album's edge and moves out by up to 0.4 of the album
 * radius at a full level. bounds, smoother and points are assigned after construction, and draw
 * dereferences all three.
 */
package visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.prisario.music.view.effect.EffectView;

import smoothing.PointSmoother;

/**
 * Effect 1: a ring of dots around the album, each pushed outward by its part of the spectrum.
 */
public final class AlbumPointEffect extends EffectDrawable {
    public int pointRadius;
    public float pointSpacing;
    public RectF bounds;
    public PointSmoother smoother;
    public PointF[] points;

    public AlbumPointEffect(Context context, EffectView view) {
        super(context, view);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = baseRadius(width, height);
        // bounds is the album's square, so bounds.width() / 2 below equals radius.
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float[] values = smoother.update(levels, sampleCount);
        for (int i = 0; i < points.length; i++) {
            // With 4 points, i = 0 gives -PI/2 (top) and i = 1 gives 0 (right).
            double angle = 2 * Math.PI * i / points.length - Math.PI / 2;
            // Example: radius 300, pointSpacing 10 and level 127 give 300 + 10 + 120 = 430; level
            // 0 leaves the dot at 310.
            float distance = bounds.width() / 2 + pointSpacing + values[i] / 127f * radius * 0.4f;
            points[i].set(cx + (float) Math.cos(angle) * distance, cy + (float) Math.sin(angle) * distance);
            canvas.drawCircle(points[i].x, points[i].y, pointRadius, paint);
        }
    }
}
