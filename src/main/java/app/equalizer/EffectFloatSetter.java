/*
 * Runnable that sets one equalizer band gain through Equalizer2.setBandGain, so the call can be
 * queued elsewhere with its band index and gain fixed at construction.
 */
package app.equalizer;

import app.audio.effect.Equalizer2;

public final class EffectFloatSetter implements Runnable {
    public final int index;
    public final float floatValue;

    public EffectFloatSetter(int index, float floatValue) {
        this.index = index;
        this.floatValue = floatValue;
    }

    @Override
    public final void run() {
        int index = this.index;
        Equalizer2.setBandGain(this.floatValue, index);
    }
}
