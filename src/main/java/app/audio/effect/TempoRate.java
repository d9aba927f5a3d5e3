/*
 * Scales a channel's tempo sample rate by tempoRate, keeping a base frequency in a shared holder.
 * applyTempo reads the base from the channel only while the stored value is negative, and uses
 * 44100 Hz when the base is not positive. When enabled, it multiplies the base by tempoRate + 0.5.
 * The result is written only if it differs from the channel's current rate.
 */
package app.audio.effect;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import app.playback2.BassUtils;

public abstract class TempoRate {
    
    public static boolean enabled;

    public static int channel;

    public static final EffectHolder params = new EffectHolder();

    /**
     * The factor applied is tempoRate + 0.5, so 0.5 keeps the base rate; e.g. 1.0 on 44100 Hz
     * gives 66150.
     */
    public static float tempoRate = 0.0F;

    static{
        // Holds the base frequency; at its initial value of 0, applyTempo falls back to 44100 Hz.
        params.params = new BASS.FloatValue();
    }

    public static void applyTempo(boolean enable) {
        if (channel != 0) {
            BASS.FloatValue bassFloatValue = ((BASS.FloatValue) params.params);
            if (bassFloatValue.value < 0f) {
                BASS.BASS_ChannelGetAttribute(channel, BASS_FX.BASS_ATTRIB_TEMPO_FREQ, bassFloatValue);
                BassUtils.logBassError("BTempo->getRate");
            }

            float freq = ((BASS.FloatValue) params.params).value;
            if (freq <= 0.0F) {
                freq = 44100.0F;
            }
            // When disabled, the base frequency itself is written back, undoing any scaling.
            if (enable) {
                float rate = 1.0F;
                rate *= tempoRate;
                // The int cast truncates; e.g. 0.3 on 44100 Hz gives 0.8 × 44100 = 35280.
                freq = (int) ((rate + 0.5F) * freq);
            }

            BASS.FloatValue floatValue2 = new BASS.FloatValue();
            BASS.BASS_ChannelGetAttribute(channel, BASS_FX.BASS_ATTRIB_TEMPO_FREQ, floatValue2);
            BassUtils.logBassError("BTempo->getTempoFreq");
            if (Float.compare(freq, floatValue2.value) != 0) {
                BASS.BASS_ChannelSetAttribute(channel, BASS_FX.BASS_ATTRIB_TEMPO_FREQ, freq);
                BassUtils.logBassError("BTempo->setTempoFreq");
            }
        }

    }
    
}
