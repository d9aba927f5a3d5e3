/*
 * Turns an array of audio amplitudes into vertical line segments for drawing a waveform.
 * computeLines averages every getGroupSize() samples into one bar and writes four floats per bar
 * into lines. getBarCount and hasSpace read that array, so they reflect the last computeLines run.
 * getScaleFactor and getDurationPerBar scale the source's per-frame time (samplesPerFrame * 1000 /
 * sampleRate). Callers set the public fields before calling computeLines.
 */
package app.audio;

import android.util.Log;

public final class SoundWaveData {
    public SoundFile source;
    public float[] samples;
    public int channelCount;
    public float[] cache;
    public float[] lines;
    public int minLength;
    public int height;
    public float leftOffset;
    public float rightOffset;
    public float verticalPadding;
    public boolean loaded;
    public boolean isAac;

    public final boolean hasSpace() {
        // Needs channelCount below 4 and a width (bars plus both offsets) of at least twice
        // minLength; before any lines exist the bar count counts as 1.
        return this.channelCount < 4 && this.getBarCount() + this.leftOffset + this.rightOffset >= this.minLength * 2;
    }

    public final void computeLines() {
        float[] lines;
        int lineCount;
        // Without a source, or with a zero or negative minLength or height, lines becomes an empty
        // array, giving a bar count of zero.
        if (this.source != null && this.minLength > 0 && this.height > 0) {
            float[] simpleSamples = null;
            float[] data = this.samples;
            float[] averaged;
            if (data != null && data.length > 0) {
                int groupSize = this.getGroupSize();
                Log.e("SoundWaveData", "simple:" + groupSize);
                if (groupSize <= 1) {
                    simpleSamples = this.samples;
                } else {
                    // Integer division drops any tail shorter than a group: 10 samples with
                    // groupSize 4 give 2 bars, and the last 2 samples are unused.
                    int len = this.samples.length / groupSize;
                    averaged = new float[len];

                    // Each group is folded into a running half-and-half average.
                    for (int j = 0; j < len; ++j) {
                        for (int k = 0; k < groupSize; ++k) {
                            averaged[j] = this.samples[groupSize * j + k] / 2.0f + averaged[j] / 2.0f;
                        }
                    }
                    simpleSamples = averaged;
                }
            }
            // If samples is null or empty, nothing is written and lines keeps its previous
            // contents.
            lines = simpleSamples;
            if (lines != null) {
                lineCount = lines.length;
                float top = this.verticalPadding;
                float available = (float) this.height - top;
                this.lines = new float[lineCount * 4];

                for (int index = 0; index < lineCount; ++index) {
                    // Bars are at least 1 unit tall; with height 100, padding 10 and sample 0.5,
                    // available is 90 and lineHeight is 0.5*90*0.9 = 40.5.
                    float lineHeight = Math.max(1.0f, lines[index] * available * 0.9f);
                    float[] points = this.lines;
                    points[index * 4] = this.leftOffset + (float) index;
                    // Centres the bar in the padded band: for the example above, y runs from
                    // (90-40.5)/2+10 = 34.75 to (40.5+90)/2+10 = 75.25.
                    points[index * 4 + 1] = (available - lineHeight) / 2.0f + top;
                    points[index * 4 + 2] = this.leftOffset + (float) index;
                    points[index * 4 + 3] = (lineHeight + available) / 2.0f + top;
                }
            }
        } else {
            this.lines = new float[0];
        }
    }

    public final float getScaleFactor() {
        return this.source == null ? 1.0f : (float) this.source.getSamplesPerFrame() * 1000.0f / (float) this.source.getSampleRate() * (float) this.source.getFrameCount();
    }

    public final int getGroupSize() {
        // Subtraction binds tighter than the shift, so this is 2 << (channelCount - 1), or
        // 2^channelCount: channel counts 1, 2 and 3 give groups of 2, 4 and 8.
        return this.channelCount <= 0 ? 1 : 2 << this.channelCount - 1;
    }

    public final float getDurationPerBar() {
        return this.source == null ? 1.0f : (float) this.source.getSamplesPerFrame() * 1000.0f / (float) this.source.getSampleRate() * (float) this.getGroupSize();
    }

    public final int getBarCount() {
        return this.lines != null ? this.lines.length / 4 : 1;
    }
}
