/*
 * Keeps one shared auto-wah parameter set and attaches it to, updates it on, or removes it from
 * the playback handle stored in channel. setPreset and setAutoWahParams edit the struct inside
 * slot and then call apply, which attaches the effect when needed and sends values only when they
 * differ from what the live effect reports. All state is static and shared, so channel must be set
 * to a nonzero handle before enabling does anything.
 */
package app.audio.effect;

import app.playback2.BassUtils;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

public abstract class AutoWahEffect {
    public static boolean enabled;
    public static int channel;
    /**
     * Holds the shared parameter struct and the effect handle; an fxHandle of 0 means no effect is
     * attached.
     */
    public static final EffectHolder slot;

    static {
        BASS_FX.BASS_BFX_AUTOWAH autoWah = new BASS_FX.BASS_BFX_AUTOWAH();
        autoWah.lChannel = -1;
        slot = new EffectHolder(autoWah);
    }

    public static void setAutoWahParams(float fRate, float fRange, float fFreq) {
        BASS_FX.BASS_BFX_AUTOWAH autoWah = (BASS_FX.BASS_BFX_AUTOWAH) slot.params;
        // Dry mix, wet mix and feedback are fixed here for every preset, and only rate, range and
        // frequency vary; when the effect is disabled, the values are stored but not sent.
        autoWah.fDryMix = 0.5f;
        autoWah.fWetMix = 1.5f;
        autoWah.fFeedback = 0.5f;
        autoWah.fRate = fRate;
        autoWah.fRange = fRange;
        autoWah.fFreq = fFreq;
        apply(enabled);
    }

    /**
     * Presets 0 to 2 load values and turn the effect on. Any other index, such as -1, turns it off
     * and removes it, and the stored values stay as they were.
     */
    public static void setPreset(int preset) {
        if (preset == 0) {
            setAutoWahParams(2f, 4.3f, 50f);
        } else if (preset == 1) {
            setAutoWahParams(5f, 5.3f, 50f);
        } else if (preset == 2) {
            setAutoWahParams(5f, 4.3f, 500f);
        } else {
            if (enabled) {
                enabled = false;
                apply(false);
            }
            return;
        }
        if (!enabled) {
            enabled = true;
            apply(true);
        }
    }

    /**
     * The parameter shadows the static enabled field, so the caller decides the state.
     */
    public static void apply(boolean enabled) {
        EffectHolder effectHolder = slot;
        if (enabled) {
            if (channel != 0) {
                if (effectHolder.fxHandle == 0) {
                    // A nonzero handle is reused, so repeated calls do not stack effects. If this
                    // call returns 0, the update block is skipped and the next enable tries again.
                    effectHolder.fxHandle = BASS.BASS_ChannelSetFX(channel, 65545, 0);
                    BassUtils.logBassError("BAutoWah setFX");
                }

                if (slot.fxHandle != 0) {
                    BASS_FX.BASS_BFX_AUTOWAH autoWah = new BASS_FX.BASS_BFX_AUTOWAH();
                    BASS.BASS_FXGetParameters(slot.fxHandle, autoWah);
                    BassUtils.logBassError("BAutoWah getAutoWah");
                    if (autoWah != slot.params) {
                        EffectHolder effectHolder1 = slot;
                        // only push the parameters when they differ from what the channel already has
                        if (effectHolder1.params == null || effectHolder1.params.getClass() != BASS_FX.BASS_BFX_AUTOWAH.class
                                || Float.compare(((BASS_FX.BASS_BFX_AUTOWAH) effectHolder1.params).fDryMix, autoWah.fDryMix) != 0
                                || Float.compare(((BASS_FX.BASS_BFX_AUTOWAH) slot.params).fWetMix, autoWah.fWetMix) != 0
                                || Float.compare(((BASS_FX.BASS_BFX_AUTOWAH) slot.params).fFeedback, autoWah.fFeedback) != 0
                                || Float.compare(((BASS_FX.BASS_BFX_AUTOWAH) slot.params).fRate, autoWah.fRate) != 0
                                || Float.compare(((BASS_FX.BASS_BFX_AUTOWAH) slot.params).fRange, autoWah.fRange) != 0
                                || Float.compare(((BASS_FX.BASS_BFX_AUTOWAH) slot.params).fFreq, autoWah.fFreq) != 0
                                || autoWah.lChannel != ((BASS_FX.BASS_BFX_AUTOWAH) slot.params).lChannel) {
                            BASS.BASS_FXSetParameters(slot.fxHandle, slot.params);
                            BassUtils.logBassError("BAutoWah setAutoWah");
                        }
                    }
                }
            }
        } else if (effectHolder.fxHandle != 0) {
            BASS.BASS_ChannelRemoveFX(channel, slot.fxHandle);
            BassUtils.logBassError("BAutoWah removeFx");
            // Resetting the handle to 0 lets the next apply(true) attach a fresh effect.
            slot.fxHandle = 0;
        }
    }
}
