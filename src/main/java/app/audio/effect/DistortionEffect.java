/*
 * Keeps one shared distortion parameter set and attaches it to, updates it on, or removes it from
 * the handle in channel. setPreset maps four indexes to value rows for setDistortionParams, which
 * writes the struct in slot and calls apply. apply attaches the effect once, compares the live
 * values with the stored ones and sends the stored set only on a difference. Nothing is sent while
 * channel is 0.
 */
package app.audio.effect;

import app.playback2.BassUtils;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

public abstract class DistortionEffect {
    public static boolean enabled;
    public static int channel;
    public static final EffectHolder slot;

    static {
        // The start values have zero drive and zero mixes with a volume of 1. They stay in place
        // until a preset or setDistortionParams changes them.
        BASS_FX.BASS_BFX_DISTORTION distortion = new BASS_FX.BASS_BFX_DISTORTION();
        distortion.fDrive = 0f;
        distortion.fDryMix = 0f;
        distortion.fWetMix = 0f;
        distortion.fFeedback = 0f;
        distortion.fVolume = 1f;
        distortion.lChannel = -1;
        slot = new EffectHolder(distortion);
    }

    /**
     * Writes five fields and leaves lChannel untouched. The values are sent at once only if the
     * effect is already enabled.
     */
    public static void setDistortionParams(float drive, float dryMix, float wetMix, float feedBack, float volume) {
        BASS_FX.BASS_BFX_DISTORTION distortion = (BASS_FX.BASS_BFX_DISTORTION) slot.params;
        distortion.fDrive = drive;
        distortion.fDryMix = dryMix;
        distortion.fWetMix = wetMix;
        distortion.fFeedback = feedBack;
        distortion.fVolume = volume;
        apply(enabled);
    }

    /**
     * The indexes are checked in the order 2, 3, 1, 0. Each of them enables the effect, and any
     * other value disables it and removes it.
     */
    public static void setPreset(int preset) {
        if (preset == 2) {
            setDistortionParams(1f, 0f, 1f, 0f, 1f);
        } else if (preset == 3) {
            setDistortionParams(5f, 0f, 1f, 0.1f, 1f);
        } else if (preset == 1) {
            setDistortionParams(0.2f, 1f, 1f, 0.1f, 1f);
        } else if (preset == 0) {
            setDistortionParams(0f, -2.95f, -0.05f, -0.18f, 0.25f);
        } else {
            if (enabled) {
                enabled = false;
                apply(false);
            }
            return;
        }
        // When the effect is newly enabled, apply(true) attaches it and sends the values just
        // written.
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
                    // Attach only when no handle is held. A zero return skips the update block and
                    // is retried on the next enable.
                    effectHolder.fxHandle = BASS.BASS_ChannelSetFX(channel, 65552, 0);
                    BassUtils.logBassError("BDistortion setFX");
                }

                if (slot.fxHandle != 0) {
                    EffectHolder effectHolder1 = slot;
                    BASS_FX.BASS_BFX_DISTORTION distortion = new BASS_FX.BASS_BFX_DISTORTION();
                    // Fills a fresh struct with the effect's current values so they can be
                    // compared with the stored ones.
                    BASS.BASS_FXGetParameters(effectHolder1.fxHandle, distortion);
                    BassUtils.logBassError("BDistortion getDistortion");
                    if (distortion != slot.params) {
                        EffectHolder effectHolder2 = slot;
                        // only push the parameters when they differ from what the channel already has
                        if (effectHolder2.params == null || effectHolder2.params.getClass() != BASS_FX.BASS_BFX_DISTORTION.class
                                || Float.compare(((BASS_FX.BASS_BFX_DISTORTION) effectHolder2.params).fDrive, distortion.fDrive) != 0
                                || Float.compare(((BASS_FX.BASS_BFX_DISTORTION) slot.params).fDryMix, distortion.fDryMix) != 0
                                || Float.compare(((BASS_FX.BASS_BFX_DISTORTION) slot.params).fWetMix, distortion.fWetMix) != 0
                                || Float.compare(((BASS_FX.BASS_BFX_DISTORTION) slot.params).fFeedback, distortion.fFeedback) != 0
                                || Float.compare(((BASS_FX.BASS_BFX_DISTORTION) slot.params).fVolume, distortion.fVolume) != 0
                                || distortion.lChannel != ((BASS_FX.BASS_BFX_DISTORTION) slot.params).lChannel) {
                            // Runs on any mismatch. For example, after preset 2 the drive is 1, so
                            // setPreset(3) finds a drive of 5 versus 1 and sends the struct.
                            BASS.BASS_FXSetParameters(slot.fxHandle, slot.params);
                            BassUtils.logBassError("BDistortion setDistortion");
                        }
                    }
                }
            }
        } else if (effectHolder.fxHandle != 0) {
            BASS.BASS_ChannelRemoveFX(channel, slot.fxHandle);
            BassUtils.logBassError("BDistortion removeFx");
            // Reset to 0 so a later enable attaches a new effect.
            slot.fxHandle = 0;
        }
    }
}
