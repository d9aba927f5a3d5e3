/*
 * Turns one sound effect on or off, chosen by index: balance, tempo rate, tempo presets, volume,
 * equalizer bands, rotation, or echo by default. Each case compares the requested flag with the
 * effect's static enabled flag. Only on a change does it store the flag and call the effect's
 * apply method with it, so repeating the same request does no work.
 */
package app.equalizer;

import app.audio.effect.BalanceEffect;
import app.audio.effect.EchoEffect;
import app.audio.effect.Equalizer2;
import app.audio.effect.RotateEffect;
import app.audio.effect.TempoPresets;
import app.audio.effect.TempoRate;
import app.audio.effect.VolumeEffect;

public final class EffectToggleTask implements Runnable {
    public final int index;
    public final boolean value;

    public EffectToggleTask(boolean value, int index) {
        this.index = index;
        this.value = value;
    }

    @Override
    public final void run() {
        boolean v = this.value;
        switch (this.index) {
            case 0: {
                boolean oldValue = BalanceEffect.enabled;
                if (oldValue != v) {
                    BalanceEffect.enabled = v;
                    BalanceEffect.apply(v);
                }
                return;
            }
            case 1: {
                boolean oldValue = TempoRate.enabled;
                if (oldValue != v) {
                    TempoRate.enabled = v;
                    TempoRate.applyTempo(v);
                }
                return;
            }
            case 2: {
                boolean oldValue = TempoPresets.enabled;
                if (oldValue != v) {
                    TempoPresets.enabled = v;
                    TempoPresets.applyTempo(v);
                }
                // Tempo presets are the one effect whose listeners are notified on every run, even
                // when the flag did not change.
                TempoPresets.notifyListeners();
                return;
            }
            case 3: {
                boolean oldValue = VolumeEffect.enabled;
                if (oldValue != v) {
                    VolumeEffect.enabled = v;
                    VolumeEffect.applyVolume(v);
                }
                return;
            }
            case 4: {
                boolean oldValue = Equalizer2.enabled;
                if (oldValue != v) {
                    Equalizer2.enabled = v;
                    // The equalizer reapplies all of its bands through applyAllBands instead of a
                    // single effect call.
                    Equalizer2.applyAllBands(v);
                }
                return;
            }
            case 5: {
                boolean oldValue = RotateEffect.enabled;
                if (oldValue != v) {
                    RotateEffect.enabled = v;
                    RotateEffect.applyRotate(v);
                }
                return;
            }
            default: {
                boolean oldValue = EchoEffect.enabled;
                if (oldValue != v) {
                    EchoEffect.enabled = v;
                    EchoEffect.apply(v);
                }
                return;
            }
        }
    }
}
