/*
 * Sets the channel's pan attribute to span when enabled and to 0 when disabled. It writes only
 * when the value read back differs, and does nothing while channel is 0.
 */
package app.audio.effect;

import app.playback2.BassUtils;

import com.un4seen.bass.BASS;

public abstract class BalanceEffect {
    public static boolean enabled;
    public static int channel;
    public static float span;

    public static void apply(boolean enabled) {
        if (channel != 0) {
            float span1 = enabled ? span : 0f;
            BASS.FloatValue lFloatValue = new BASS.FloatValue();
            // If the read leaves this at 2.0, it differs from any span other than 2.0, so the set
            // still runs.
            lFloatValue.value = 2.0f;
            BASS.BASS_ChannelGetAttribute(channel, BASS.BASS_ATTRIB_PAN, lFloatValue);
            BassUtils.logBassError("BBalance->getSpan");
            if (span1 != lFloatValue.value) {
                BASS.BASS_ChannelSetAttribute(channel, BASS.BASS_ATTRIB_PAN, span1);
                BassUtils.logBassError("BBalance->setSpan");
            }
        }
    }
}
