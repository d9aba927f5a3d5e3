/*
 * Keeps one shared chorus parameter set and attaches it to, updates it on, or removes it from the
 * handle stored in channel. setPreset picks one of eight value rows and passes it to
 * setChorusParams, which writes the struct in slot and calls apply. apply attaches the effect once
 * per enable, reads the live values back and sends the stored ones only when a field differs.
 * Nothing reaches the audio while channel is 0.
 */
package app.audio.effect;

import app.playback2.BassUtils;

import com.un4seen.bass.BASS;

public abstract class ChorusEffect {
    public static boolean enabled;
    public static int channel;
    public static final EffectHolder slot;

    static {
        // These defaults stay in slot until a preset or setChorusParams overwrites them. They
        // reach the effect only when apply(true) runs with a nonzero channel.
        BASS.BASS_DX8_CHORUS chorus = new BASS.BASS_DX8_CHORUS();
        chorus.fWetDryMix = 50f;
        chorus.fDepth = 10f;
        chorus.fFeedback = 25f;
        chorus.fFrequency = 1.1f;
        chorus.lWaveform = 1;
        chorus.fDelay = 16f;
        chorus.lPhase = 3;
        slot = new EffectHolder(chorus);
    }

    /**
     * Overwrites all seven fields of the shared struct, then sends them only if the effect is
     * currently enabled.
     */
    public static void setChorusParams(float wetDry, float depth, float feedBack, float frequency, int wave, float delay, int phase) {
        BASS.BASS_DX8_CHORUS chorus = (BASS.BASS_DX8_CHORUS) slot.params;
        chorus.fWetDryMix = wetDry;
        chorus.fDepth = depth;
        chorus.fFeedback = feedBack;
        chorus.fFrequency = frequency;
        chorus.lWaveform = wave;
        chorus.fDelay = delay;
        chorus.lPhase = phase;
        apply(enabled);
    }

    /**
     * Indexes 0 to 7 each load a fixed row. For example, setPreset(4) sends a feedback of -70. Any
     * other index disables the effect and removes it.
     */
    public static void setPreset(int index) {
        if (index == 0) {
            setChorusParams(30, 30, 40, 3, 1, 0, 2);
        } else if (index == 1) {
            setChorusParams(55, 55, 75, 5, 1, 2, 0);
        } else if (index == 2) {
            setChorusParams(90, 60, 68, 6, 0, 8, 0);
        } else if (index == 3) {
            setChorusParams(80, 85, 12, 8, 1, 5, 2);
        } else if (index == 4) {
            setChorusParams(86, 70, -70, 2, 0, 2, 0);
        } else if (index == 5) {
            setChorusParams(90, 85, 65, 7, 0, 4, 0);
        } else if (index == 6) {
            setChorusParams(55, 90, 8, 9, 1, 9, 2);
        } else if (index == 7) {
            setChorusParams(100, 83, 35, 5, 0, 6, 0);
        } else {
            if (enabled) {
                enabled = false;
                apply(false);
            }
            return;
        }
        // When the effect is newly enabled, apply(true) attaches it and sends the values just
        // stored. If it was already enabled, setChorusParams has already sent them.
        if (!enabled) {
            enabled = true;
            apply(true);
        }
    }

    public static void apply(boolean enabled) {
        EffectHolder effectHolder = slot;
        if (enabled) {
            if (channel != 0) {
                if (effectHolder.fxHandle == 0) {
                    // Attach only when no handle exists. A failed attach leaves 0, which skips the
                    // update below.
                    effectHolder.fxHandle = BASS.BASS_ChannelSetFX(channel, 0, 0);
                    BassUtils.logBassError("BChorus setFX");
                }

                if (slot.fxHandle != 0) {
                    EffectHolder effectHolder1 = slot;
                    BASS.BASS_DX8_CHORUS chorus = new BASS.BASS_DX8_CHORUS();
                    // Fills a fresh struct with the effect's live values, so the check below
                    // compares them against the stored set.
                    BASS.BASS_FXGetParameters(effectHolder1.fxHandle, chorus);
                    BassUtils.logBassError("BChorus getChorus");
                    if (chorus != slot.params) {
                        EffectHolder effectHolder2 = slot;
                        // only push the parameters when they differ from what the channel already has
                        if (effectHolder2.params == null || effectHolder2.params.getClass() != BASS.BASS_DX8_CHORUS.class ||
                                Float.compare(((BASS.BASS_DX8_CHORUS) effectHolder2.params).fWetDryMix, chorus.fWetDryMix) != 0 ||
                                Float.compare(((BASS.BASS_DX8_CHORUS) slot.params).fDepth, chorus.fDepth) != 0 ||
                                Float.compare(((BASS.BASS_DX8_CHORUS) slot.params).fFeedback, chorus.fFeedback) != 0 ||
                                Float.compare(((BASS.BASS_DX8_CHORUS) slot.params).fFrequency, chorus.fFrequency) != 0 ||
                                ((BASS.BASS_DX8_CHORUS) slot.params).lWaveform != chorus.lWaveform ||
                                Float.compare(((BASS.BASS_DX8_CHORUS) slot.params).fDelay, chorus.fDelay) != 0 ||
                                ((BASS.BASS_DX8_CHORUS) slot.params).lPhase != chorus.lPhase) {
                            // Reached when any field differs. For example, after preset 0 then
                            // setPreset(1), the stored depth is 55 and the live depth is 30.
                            // Float.compare counts NaN as equal to NaN, but 0.0 and -0.0 as
                            // different.
                            BASS.BASS_FXSetParameters(slot.fxHandle, slot.params);
                            BassUtils.logBassError("BChorus setChorus");
                        }
                    }
                }
            }
        } else if (effectHolder.fxHandle != 0) {
            BASS.BASS_ChannelRemoveFX(channel, slot.fxHandle);
            BassUtils.logBassError("BChorus removeFx");
            // Clearing the handle makes the next enable attach a new effect.
            slot.fxHandle = 0;
        }
    }
}
