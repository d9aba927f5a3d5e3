/*
 * Keeps one LoudnessEnhancer for a single audio session, building or releasing it on each gain
 * change according to the enable flag and session id. The last requested gain is recorded either
 * way. Unlike the effects in AudioEffects, it passes no priority and does not treat a zero gain as
 * off.
 */
package app.audio2;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.LoudnessEnhancer;

import app.util.Logger;

import java.util.UUID;

public abstract class LoudnessEffect {
    public static boolean enabled = false;
    public static int loudnessGain = 0;
    public static int sessionId = -1;
    public static LoudnessEnhancer loudnessEnhancer;

    static {
        // Looks up whether the device offers a loudness enhancer effect.
        UUID uuid = AudioEffect.EFFECT_TYPE_LOUDNESS_ENHANCER;
        if (uuid != null) {
            for (AudioEffect.Descriptor descriptor : AudioEffect.queryEffects()) {
                if (descriptor != null && uuid.equals(descriptor.type)) {
                    break;
                }
            }
        }
    }

    /**
     * The gain goes to setTargetGain, which LoudnessEnhancer reads in millibels.
     */
    public static void setLoudnessGain(int i) {
        boolean inCompany = Logger.inCompany;
        if (!enabled || sessionId == -1) {
            AudioEffect loudnessEnhancer2 = loudnessEnhancer;
            if (loudnessEnhancer2 != null) {
                try {
                    loudnessEnhancer2.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loudnessEnhancer = null;
            }
        } else {
            try {
                if (loudnessEnhancer == null) {
                    loudnessEnhancer = new LoudnessEnhancer(sessionId);
                }
                loudnessEnhancer.setEnabled(true);
            } catch (Exception e2) {
                e2.printStackTrace();
                // After a failed create the enhancer stays null, so only the gain is recorded and
                // the next call tries again.
                loudnessEnhancer = null;
            }
        }
        // The gain is recorded after the build or release step, so it is kept even when no
        // enhancer exists.
        loudnessGain = i;
        if (loudnessEnhancer != null) {
            try {
                boolean inCompany2 = Logger.inCompany;
                loudnessEnhancer.setTargetGain(i);
            } catch (Exception e3) {
                e3.printStackTrace();
                boolean inCompany3 = Logger.inCompany;
            }
        }
    }
}
