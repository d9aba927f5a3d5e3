package androidx.appcompat.widget;

import smoothing.PointSmoother;

/**
 * Smoother of EffectView's waves, star, playlist and line effects: a point jumps up to a louder
 * level at once and falls back slowly.
 */
public final class LevelSmoother {
    public final float[] values;

    public LevelSmoother(int count) {
        values = new float[Math.max(1, count)];
    }

    public float[] update(byte[] levels, int sampleCount) {
        for (int i = 0; i < values.length; i++) {
            float target = PointSmoother.average(levels, sampleCount, i, values.length);
            values[i] = target >= values[i] ? target : values[i] - (values[i] - target) * 0.15f;
        }
        return values;
    }
}
