/*
 * Each draw advances the rotation while playing and places the corners around the centre. It joins
 * neighbouring corners into a closed outline, then draws translucent spokes from just outside the
 * album out to each corner. The constructor makes paint stroke-only. center, points, smoother and
 * spacing are assigned later and read on every draw.
 */
package visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import androidx.appcompat.widget.LevelSmoother;

import com.prisario.music.view.effect.EffectView;

/**
 * Effect 4: a turning polygon around the album whose corners the spectrum pushes out, each corner
 * joined to the centre side of the album by a faint spoke.
 */
public final class PlayListEffect extends EffectDrawable {
    public int spacing;
    public LevelSmoother smoother;
    public PointF[] points;
    public PointF center;
    public float phase;

    public PlayListEffect(Context context, EffectView view) {
        super(context, view);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        center.set(width / 2f, height / 2f);
        float radius = baseRadius(width, height);
        float[] values = smoother.update(levels, sampleCount);
        if (view.playing) {
            // The turn is half a degree per frame, so its speed follows the frame rate rather than
            // elapsed time.
            phase = (phase + 0.5f) % 360f;
        }
        paint.setStrokeWidth(spacing / 2f);
        for (int i = 0; i < points.length; i++) {
            double angle = Math.toRadians(phase + 360.0 * i / points.length);
            // Example: radius 300, spacing 10 and level 127 give 300 + 20 + 135 = 455.
            float distance = radius + spacing * 2 + values[i] / 127f * radius * 0.45f;
            points[i].set(center.x + (float) Math.cos(angle) * distance, center.y + (float) Math.sin(angle) * distance);
        }
        for (int i = 0; i < points.length; i++) {
            // The modulo joins the last corner back to the first, closing the outline.
            PointF next = points[(i + 1) % points.length];
            canvas.drawLine(points[i].x, points[i].y, next.x, next.y, paint);
        }
        paint.setAlpha(80);
        for (PointF point : points) {
            float dx = point.x - center.x;
            float dy = point.y - center.y;
            float length = (float) Math.hypot(dx, dy);
            // dx / length and dy / length form a unit vector towards the corner, so each spoke
            // starts radius + spacing out along that direction.
            canvas.drawLine(center.x + dx / length * (radius + spacing), center.y + dy / length * (radius + spacing), point.x, point.y, paint);
        }
        // Alpha is restored after the spokes dimmed it to 80.
        paint.setAlpha(255);
    }
}
