/*
 * Each draw does four things. It measures the time since the previous frame and averages the raw
 * levels into a loudness from 0 to 1. While playing, it spawns sparks at the album's edge. It then
 * moves, fades and retires every live spark. Spark arrays move from particlePool into particles
 * and back, so they are reused instead of allocated each frame. random, particles, particlePool
 * and lastTime are set from outside; a negative lastTime makes the first frame move nothing.
 */
package visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;

import com.prisario.music.view.effect.EffectView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

/**
 * Effect 6: sparks leaving the album's edge, more and faster the louder the music, that drift out
 * and fade. A spark is {angle, distance, speed, size}.
 */
public final class LyricEffect extends EffectDrawable {
    public Random random;
    public ArrayList<float[]> particles;
    /** Spent sparks, kept for reuse. */
    public LinkedList<float[]> particlePool;
    public long lastTime;
    public float phase;

    public LyricEffect(Context context, EffectView view) {
        super(context, view);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = baseRadius(width, height);
        long now = SystemClock.uptimeMillis();
        // The step is capped at 100 ms so that a stall does not fling sparks far in one frame.
        long elapsed = lastTime < 0 ? 0 : Math.min(100, now - lastTime);
        lastTime = now;
        float loudness = 0;
        int size = Math.min(sampleCount, levels.length);
        for (int i = 0; i < size; i++) {
            loudness += levels[i];
        }
        // Example: 128 levels that are all 64 give 64 / 127, about 0.5.
        loudness = size == 0 ? 0 : loudness / size / 127f;
        if (view.playing) {
            // At 0.02 degrees per ms the birth angle offset turns 20 degrees a second.
            phase = (phase + elapsed * 0.02f) % 360f;
            // Loudness 0.5 gives Math.round(3.0) = 3 sparks, plus one more on a one-in-four
            // chance.
            int born = Math.round(loudness * 6) + (random.nextInt(4) == 0 ? 1 : 0);
            for (int i = 0; i < born; i++) {
                float[] spark = particlePool.isEmpty() ? new float[4] : particlePool.removeFirst();
                spark[0] = (float) Math.toRadians(phase + random.nextInt(360));
                spark[1] = radius;
                // Speed is in pixels per ms: radius 300 and loudness 0.5 give 300 × (0.7 to 1.0) /
                // 1000, that is 0.21 to 0.3 px/ms.
                spark[2] = radius * (0.2f + loudness + random.nextFloat() * 0.3f) / 1000f;
                spark[3] = 1 + random.nextFloat() * radius / 40f;
                particles.add(spark);
            }
        }
        // Sparks live until they are 0.8 radius beyond the edge.
        for (int i = particles.size() - 1; i >= 0; i--) {
            float[] spark = particles.get(i);
            // The loop runs backwards so that removing index i does not skip the spark after it.
            spark[1] += spark[2] * elapsed;
            float travelled = (spark[1] - radius) / (radius * 0.8f);
            if (travelled >= 1) {
                particles.remove(i);
                particlePool.add(spark);
                continue;
            }
            // travelled goes from 0 at the edge to 1 at the limit, so alpha falls from 255 to 0.
            paint.setAlpha((int) (255 * (1 - travelled)));
            canvas.drawCircle(cx + (float) Math.cos(spark[0]) * spark[1], cy + (float) Math.sin(spark[0]) * spark[1], spark[3], paint);
        }
        // Alpha is restored so later drawing with this paint starts opaque.
        paint.setAlpha(255);
    }
}
