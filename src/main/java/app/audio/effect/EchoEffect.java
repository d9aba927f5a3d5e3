/*
 * Attaches an echo effect to the handle in channel, sends the shared struct in slot when it
 * differs from the live values, and removes the effect on disable. The only entry point is apply,
 * so the values sent are whatever other code has put into slot.params. Nothing happens while
 * channel is 0.
 */
package app.audio.effect;

import app.playback2.BassUtils;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

public abstract class EchoEffect {
    public static boolean enabled;
    public static int channel;
    public static final EffectHolder slot;

    static {
        // Only lChannel is set here. The other fields keep whatever the struct's constructor gives
        // them.
        BASS_FX.BASS_BFX_ECHO4 echo4 = new BASS_FX.BASS_BFX_ECHO4();
        echo4.lChannel = -1;
        slot = new EffectHolder(echo4);
    }

    public static void apply(boolean enabled) {
        EffectHolder effectHolder = slot;
        if (enabled) {
            if (channel != 0) {
                if (effectHolder.fxHandle == 0) {
                    // The handle is reused once it is set. A zero return skips the update and is
                    // retried on the next enable.
                    effectHolder.fxHandle = BASS.BASS_ChannelSetFX(channel, 65556, 0);
                    BassUtils.logBassError("BEcho setFX");
                }

                if (slot.fxHandle != 0) {
                    EffectHolder effectHolder1 = slot;
                    BASS_FX.BASS_BFX_ECHO4 echo4 = new BASS_FX.BASS_BFX_ECHO4();
                    // Reads the live echo values so the stored set is sent only when a field
                    // differs, including bStereo and lChannel.
                    BASS.BASS_FXGetParameters(effectHolder1.fxHandle, echo4);
                    BassUtils.logBassError("BEcho getEcho");
                    if (echo4 != slot.params) {
                        EffectHolder effectHolder2 = slot;
                        // only push the parameters when they differ from what the channel already has
                        if (effectHolder2.params == null || effectHolder2.params.getClass() != BASS_FX.BASS_BFX_ECHO4.class
                                || Float.compare(((BASS_FX.BASS_BFX_ECHO4) effectHolder2.params).fDryMix, echo4.fDryMix) != 0
                                || Float.compare(((BASS_FX.BASS_BFX_ECHO4) slot.params).fWetMix, echo4.fWetMix) != 0
                                || Float.compare(((BASS_FX.BASS_BFX_ECHO4) slot.params).fFeedback, echo4.fFeedback) != 0
                                || Float.compare(((BASS_FX.BASS_BFX_ECHO4) slot.params).fDelay, echo4.fDelay) != 0
                                || ((BASS_FX.BASS_BFX_ECHO4) slot.params).bStereo != echo4.bStereo
                                || echo4.lChannel != ((BASS_FX.BASS_BFX_ECHO4) slot.params).lChannel) {
                            BASS.BASS_FXSetParameters(slot.fxHandle, slot.params);
                            BassUtils.logBassError("BEcho setEcho");
                        }
                    }
                }
            }
        } else if (effectHolder.fxHandle != 0) {
            BASS.BASS_ChannelRemoveFX(channel, slot.fxHandle);
            BassUtils.logBassError("BEcho removeFx");
            // Clearing the handle lets the next apply(true) attach a fresh effect.
            slot.fxHandle = 0;
        }
    }
}
