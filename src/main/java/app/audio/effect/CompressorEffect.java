/*
 * Keeps one shared compressor parameter set and attaches it to, updates it on, or removes it from
 * the handle in channel. setPreset writes gain, threshold, attack, release and ratio straight into
 * the struct in slot and calls apply, which attaches the effect once and sends values only when
 * the live effect differs. Presets other than 0 and 1 switch the effect off. lChannel is set once
 * and no preset changes it.
 */
package app.audio.effect;

import app.playback2.BassUtils;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

public abstract class CompressorEffect {
    public static boolean enabled;
    public static int channel;
    public static final EffectHolder slot;

    static {
        // These start values apply until a preset replaces them. They reach the audio only after
        // apply(true) with a nonzero channel.
        BASS_FX.BASS_BFX_COMPRESSOR2 compressor = new BASS_FX.BASS_BFX_COMPRESSOR2();
        compressor.fGain = 20f;
        compressor.fThreshold = -10f;
        compressor.fAttack = 50f;
        compressor.fRelease = 4000f;
        compressor.fRatio = 50f;
        compressor.lChannel = -1;
        slot = new EffectHolder(compressor);
    }

    /**
     * Preset 0 uses a lower gain and a slower release than preset 1; for example, the gain is 10
     * versus 20.
     */
    public static void setPreset(int preset) {
        EffectHolder effectHolder = slot;
        if (preset == 0) {
            ((BASS_FX.BASS_BFX_COMPRESSOR2) effectHolder.params).fGain = 10f;
            ((BASS_FX.BASS_BFX_COMPRESSOR2) slot.params).fThreshold = -20f;
            ((BASS_FX.BASS_BFX_COMPRESSOR2) slot.params).fAttack = 500f;
            ((BASS_FX.BASS_BFX_COMPRESSOR2) slot.params).fRelease = 3000f;
            ((BASS_FX.BASS_BFX_COMPRESSOR2) slot.params).fRatio = 50f;
            // While the effect is disabled, this apply(false) finds no handle and does nothing.
            // The values are sent by the apply(true) further down.
            apply(enabled);
        } else {
            if (preset == 1) {
                ((BASS_FX.BASS_BFX_COMPRESSOR2) effectHolder.params).fGain = 20f;
                ((BASS_FX.BASS_BFX_COMPRESSOR2) slot.params).fThreshold = -15f;
                ((BASS_FX.BASS_BFX_COMPRESSOR2) slot.params).fAttack = 700f;
                ((BASS_FX.BASS_BFX_COMPRESSOR2) slot.params).fRelease = 2000f;
                ((BASS_FX.BASS_BFX_COMPRESSOR2) slot.params).fRatio = 20f;
                apply(enabled);
            } else {
                // Any preset other than 0 or 1 disables the effect and removes it.
                if (enabled) {
                    enabled = false;
                    apply(false);
                }
                return;
            }
        }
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
                    // A nonzero handle is reused. If this returns 0, the update is skipped until a
                    // later enable.
                    effectHolder.fxHandle = BASS.BASS_ChannelSetFX(channel, 65553, 0);
                    BassUtils.logBassError("BCompressor setFX");
                }

                if (slot.fxHandle != 0) {
                    EffectHolder holder = slot;
                    BASS_FX.BASS_BFX_COMPRESSOR2 compressor = new BASS_FX.BASS_BFX_COMPRESSOR2();
                    // Fills a fresh struct with the live values for the field-by-field check
                    // below.
                    BASS.BASS_FXGetParameters(holder.fxHandle, compressor);
                    BassUtils.logBassError("BCompressor getCompressor");
                    if (compressor != slot.params) {
                        EffectHolder effectHolder1 = slot;
                        // only push the parameters when they differ from what the channel already has
                        if (effectHolder1.params == null || effectHolder1.params.getClass() != BASS_FX.BASS_BFX_COMPRESSOR2.class
                                || Float.compare(((BASS_FX.BASS_BFX_COMPRESSOR2) effectHolder1.params).fGain, compressor.fGain) != 0
                                || Float.compare(((BASS_FX.BASS_BFX_COMPRESSOR2) slot.params).fThreshold, compressor.fThreshold) != 0
                                || Float.compare(((BASS_FX.BASS_BFX_COMPRESSOR2) slot.params).fAttack, compressor.fAttack) != 0
                                || Float.compare(((BASS_FX.BASS_BFX_COMPRESSOR2) slot.params).fRelease, compressor.fRelease) != 0
                                || Float.compare(((BASS_FX.BASS_BFX_COMPRESSOR2) slot.params).fRatio, compressor.fRatio) != 0
                                || compressor.lChannel != ((BASS_FX.BASS_BFX_COMPRESSOR2) slot.params).lChannel) {
                            // Runs when any field differs. For example, after preset 0 the effect
                            // holds a gain of 10, so switching to preset 1 finds 20 versus 10 and
                            // sends the struct.
                            BASS.BASS_FXSetParameters(slot.fxHandle, slot.params);
                            BassUtils.logBassError("BCompressor setDistortion");
                        }
                    }
                }
            }
        } else if (effectHolder.fxHandle != 0) {
            BASS.BASS_ChannelRemoveFX(channel, slot.fxHandle);
            BassUtils.logBassError("BCompressor removeFx");
            // Reset to 0 so the next enable attaches again.
            slot.fxHandle = 0;
        }
    }
}
