/*
 * A callback for spectrum arrays and a callback for visualizer start and stop changes.
 */
package app.audio.effect;

public interface VisualizerListener {
    public void onSpectrum( float[] vFFT, float[] mSpectrumBands);

    public void onActiveChanged(boolean active);
}
