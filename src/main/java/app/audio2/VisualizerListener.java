/*
 * Receives Visualizer capture callbacks. The FFT callback only reads the shared session id, and
 * the waveform callback is empty.
 */
package app.audio2;

import android.media.audiofx.Visualizer;

import app.util.Logger;

public final class VisualizerListener implements Visualizer.OnDataCaptureListener {
    @Override
    public final void onFftDataCapture(Visualizer visualizer, byte[] bArr, int i) {
        boolean inCompany = Logger.inCompany;
        int sessionId = VisualizerHolder.sessionId;
    }

    @Override
    public final void onWaveFormDataCapture(Visualizer visualizer, byte[] bArr, int i) {
    }
}
