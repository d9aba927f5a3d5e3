/*
 * Runnable that forwards one preset index to one of six sound effects, so the call can be queued
 * with both values fixed at construction.
 */
package app.equalizer;

import app.audio.effect.AutoWahEffect;
import app.audio.effect.ChorusEffect;
import app.audio.effect.CompressorEffect;
import app.audio.effect.DistortionEffect;
import app.audio.effect.PhaserEffect;
import app.audio.effect.ReverbEffect;

/**
 * Applies a preset index to the effect selected by {@code kind}.
 */
public final class EffectValueDispatcher implements Runnable {
    public final int kind;
    public final int value;

    /**
     * Note the argument order: value comes first, kind second.
     */
    public EffectValueDispatcher(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                CompressorEffect.setPreset(value); return;
            case 1:
                AutoWahEffect.setPreset(value); return;
            case 2:
                DistortionEffect.setPreset(value); return;
            case 3:
                PhaserEffect.setPreset(value); return;
            case 4:
                ChorusEffect.setPreset(value); return;
            // Kinds 0 to 4 pick compressor, auto-wah, distortion, phaser and chorus; any other
            // kind, including negatives, goes to reverb.
            default:
                ReverbEffect.setPreset(value); return;
        }
    }
}
