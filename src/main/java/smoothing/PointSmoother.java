package smoothing;

/**
 * Spreads the spectrum levels over a number of points and eases each point toward its new level,
 * so an effect moves without jitter; no point goes above maxValue.
 */
public final class PointSmoother {
    public final float[] values;
    public int maxValue = 127;

    public PointSmoother(int count) {
        values = new float[Math.max(1, count)];
    }

    public float[] update(byte[] levels, int sampleCount) {
        for (int i = 0; i < values.length; i++) {
            float target = Math.min(maxValue, average(levels, sampleCount, i, values.length));
            values[i] += (target - values[i]) * 0.35f;
        }
        return values;
    }

    /**
     * The mean of the levels that point index of count covers; 128 levels over 32 points give
     * four a point.
     */
    public static float average(byte[] levels, int sampleCount, int index, int count) {
        int size = Math.min(sampleCount, levels.length);
        int from = index * size / count;
        int to = Math.max(from + 1, (index + 1) * size / count);
        float sum = 0;
        for (int i = from; i < to && i < size; i++) {
            sum += levels[i];
        }
        return sum / (to - from);
    }
}
