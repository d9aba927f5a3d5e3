/*
 * Applies one slider value to a sound effect chosen by index: balance, tempo rate, volume,
 * rotation, or echo by default. Each case writes the value into the effect's parameters, then
 * reapplies the effect with its current enabled flag.
 */
package app.equalizer;

import com.un4seen.bass.BASS_FX;

import app.audio.effect.BalanceEffect;
import app.audio.effect.EchoEffect;
import app.audio.effect.ReverbEffect;
import app.audio.effect.RotateEffect;
import app.audio.effect.TempoRate;
import app.audio.effect.VolumeEffect;

public final class EffectParamTask implements Runnable {
    public final int index;
    public final float value;

    public EffectParamTask(float value, int index) {
        this.index = index;
        this.value = value;
    }

    /**
     * Picks the reverb preset of the current group, -1 for none, and hands it to the engine. The
     * group becomes the custom one, as with any edit, and the screens redraw it.
     */
    public static void setReverb(final int index) {
        EqualizerManager manager = EqualizerManager.getInstance();
        manager.currentGroup.reverbIndex = index;
        manager.saveCustomGroup(index < 0);
        EqualizerManager.runOnMainThread(() -> ReverbEffect.setPreset(index));
        EqualizerManager.postEvent(32);
    }

    @Override
    public final void run() {
        float f = this.value;
        switch (this.index) {
            case 0: {
                // Maps the value onto a span centred at zero: f of 0, 0.5 and 1 gives -1, 0 and 1.
                BalanceEffect.span = f * 2.0f - 1.0f;
                BalanceEffect.apply(BalanceEffect.enabled);
                break;
            }
            case 1: {
                TempoRate.tempoRate = f;
                TempoRate.applyTempo(TempoRate.enabled);
                break;
            }
            case 2: {
                BASS_FX.BASS_BFX_VOLUME effect =
                        (BASS_FX.BASS_BFX_VOLUME) VolumeEffect.params.params;
                // Volume is 1 plus three times f, so f of 0 gives 1 and f of 1 gives 4.
                effect.fVolume = f * 3.0f + 1.0f;
                VolumeEffect.applyVolume(VolumeEffect.enabled);
                break;
            }
            case 3: {
                BASS_FX.BASS_BFX_ROTATE effect =
                        (BASS_FX.BASS_BFX_ROTATE) RotateEffect.params.params;
                effect.fRate = f;
                RotateEffect.applyRotate(RotateEffect.enabled);
                break;
            }
            default: {
                BASS_FX.BASS_BFX_ECHO4 effect =
                        (BASS_FX.BASS_BFX_ECHO4) EchoEffect.slot.params;
                // Dry mix, wet mix, feedback and stereo are set to the same constants on each
                // call; only the delay comes from the value.
                effect.fDryMix = 0.999f;
                effect.fWetMix = 0.999f;
                effect.fFeedback = -0.7f;
                effect.fDelay = f;
                effect.bStereo = true;
                EchoEffect.apply(EchoEffect.enabled);
                break;
            }
        }
    }
}
