/*
 * A TimerTask that, on each run, reads FFT data from a BASS channel and processes 128 values:
 * square root, clamp to 0–1, then a decelerating curve. It stores them in its SpectrumBuffer and
 * sends that buffer to the handler as message 0. A static lock makes runs of all instances take
 * turns.
 */
package app.visualizer;

import android.view.animation.DecelerateInterpolator;

import app.concurrent.ResourceHelper;
import app.handler.DispatchHandler;

import com.un4seen.bass.BASS;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.TimerTask;

public final class SpectrumTask extends TimerTask {

    public final int channel;
    public final ByteBuffer buffer;
    public final float[] samples;
    public final SpectrumBuffer holder;
    public final DecelerateInterpolator interpolator;

    public final float[] spectrum; // 平滑Y值
    public final DispatchHandler handler;

    public static final Object lock = new Object();

    public SpectrumTask(DispatchHandler handler, int channel) {
        this.handler = handler;
        this.channel = channel;

        // 512 bytes hold exactly the 128 floats read into samples.
        buffer = ByteBuffer.allocate(512);
        buffer.order(ByteOrder.nativeOrder());
        samples = new float[128];

        // 128个频率点
        spectrum = new float[128];
        holder = new SpectrumBuffer();
        interpolator = new DecelerateInterpolator();
    }

    @Override
    public void run() {
        synchronized (lock) {
            // 读取fft
            if (BASS.BASS_ChannelGetData(channel, buffer, -1073741824) > 0) {
                buffer.asFloatBuffer().get(samples);

                for (int i = 0; i < samples.length; i++) {
                    samples[i] = (float) Math.sqrt(samples[i]);
                    // The square root lifts small values, and the clamp keeps the input in the 0–1
                    // range the interpolator maps.
                    samples[i] = ResourceHelper.clampFloat(samples[i], 0, 1);
                    samples[i] = interpolator.getInterpolation(samples[i]);
                }

                holder.update(samples, spectrum);
            }
            // The message is sent even when no data was read, so the receiver gets the buffer's
            // previous values.
            handler.obtainMessage(0, holder).sendToTarget();
        }
    }
}
