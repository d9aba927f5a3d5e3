package visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.SystemClock;

import androidx.appcompat.widget.LevelSmoother;

import com.prisario.music.view.effect.EffectView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

/**
 * Effect 0: a closed wave line around the album that swells with the spectrum and turns slowly,
 * with rings that start at the album's edge now and then, spread out and fade while it plays.
 */
public final class WavesEffect extends EffectDrawable {
    public Random random;
    /** Spent rings, kept for reuse; a ring is {radius}. */
    public LinkedList<float[]> waveQueue;
    public ArrayList<float[]> activeWaves;
    public Matrix matrix;
    public Path path;
    public long lastTime;
    public long nextWaveTime;
    public int lineWidth;
    public LevelSmoother smoother;
    public PointF[] points;
    public PointF[] targetPoints;

    public WavesEffect(Context context, EffectView view) {
        super(context, view);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = baseRadius(width, height);
        long now = SystemClock.uptimeMillis();
        long elapsed = lastTime < 0 ? 0 : now - lastTime;
        lastTime = now;
        float[] values = smoother.update(levels, sampleCount);
        int count = points.length;
        for (int i = 0; i < count; i++) {
            double angle = 2 * Math.PI * i / count;
            float distance = radius + values[i * values.length / count] / 127f * radius * 0.35f;
            targetPoints[i].set(cx + (float) Math.cos(angle) * distance, cy + (float) Math.sin(angle) * distance);
            points[i].x += (targetPoints[i].x - points[i].x) * 0.5f;
            points[i].y += (targetPoints[i].y - points[i].y) * 0.5f;
        }
        // A smooth closed curve through the midpoints, each point a control point.
        path.reset();
        path.moveTo((points[count - 1].x + points[0].x) / 2, (points[count - 1].y + points[0].y) / 2);
        for (int i = 0; i < count; i++) {
            PointF next = points[(i + 1) % count];
            path.quadTo(points[i].x, points[i].y, (points[i].x + next.x) / 2, (points[i].y + next.y) / 2);
        }
        path.close();
        matrix.setRotate(now % 20000 / 20000f * 360f, cx, cy);
        path.transform(matrix);
        paint.setStrokeWidth(lineWidth);
        paint.setAlpha(255);
        canvas.drawPath(path, paint);

        if (view.playing && now >= nextWaveTime) {
            float[] wave = waveQueue.isEmpty() ? new float[1] : waveQueue.removeFirst();
            wave[0] = radius;
            activeWaves.add(wave);
            nextWaveTime = now + 600 + random.nextInt(600);
        }
        // Rings spread to 1.6 times the album's radius in 1.5 seconds, fading out on the way.
        for (int i = activeWaves.size() - 1; i >= 0; i--) {
            float[] wave = activeWaves.get(i);
            wave[0] += elapsed * radius * 0.6f / 1500f;
            if (wave[0] > radius * 1.6f) {
                activeWaves.remove(i);
                waveQueue.add(wave);
                continue;
            }
            paint.setAlpha((int) (255 * (1 - (wave[0] - radius) / (radius * 0.6f))));
            canvas.drawCircle(cx, cy, wave[0], paint);
        }
        paint.setAlpha(255);
    }
}
