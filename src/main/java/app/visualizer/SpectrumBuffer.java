/*
 * Holds a raw and a smoothed 128-value spectrum, copying new values into each array under that
 * array's own lock.
 */
package app.visualizer;

/**
 * 需要一份原始数据, 一份平滑数据
 */
public final class SpectrumBuffer {
    // 原始频率Y值
    public final float[] rawData;
    // 平滑Y值
    public final float[] smoothedData;

    public SpectrumBuffer() {
        rawData = new float[128];
        smoothedData = new float[128];
    }

    public float[] getSmoothed() {
        synchronized (smoothedData) {
            return smoothedData;
        }
    }

    /**
     * Input longer than 128 makes arraycopy throw; shorter input overwrites only a prefix and
     * leaves older values after it.
     */
    public void update(float[] raw, float[] smoothed) {
        synchronized (rawData) {
            System.arraycopy(raw, 0, rawData, 0, raw.length);
        }

        synchronized (smoothedData) {
            System.arraycopy(smoothed, 0, smoothedData, 0, smoothed.length);
        }
    }
}
