/*
 * Holds process-wide state for four audio effects: a five-band equalizer, a preset reverb, a bass
 * boost and a virtualizer. Each effect has an enable flag, a session id, a stored value and an
 * effect object that is created only when needed. Every setter works the same way. If the effect
 * is off or has no session (-1), it releases and nulls the object; otherwise it creates the object
 * on the stored session if it is missing, enables it, records the value and applies it to any
 * object that is left. Callers set the flag and session id first, because the setter reads them to
 * decide whether to build or release.
 */
package app.audio2;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import app.util.Logger;

public abstract class AudioEffects {
    /**
     * Band frequencies in the order of the indices given to setBandLevel; no code here sends them
     * to the equalizer.
     */
    public static final int[] bandFrequencies = {60, 230, 910, 3600, 14000};
    /**
     * Last requested level for each band, stored even when no equalizer exists so the values are
     * kept while the effect is off.
     */
    public static final int[] bandLevels = new int[5];
    public static boolean enabled = false;
    /**
     * A value of -1 means no audio session, and every setter treats it as a reason to release its
     * effect.
     */
    public static int equalizerSessionId = -1;
    public static Equalizer equalizer;
    /**
     * Maps a preset index to the short passed to PresetReverb.setPreset, so valid indices are 0 to
     * 6.
     */
    public static final short[] reverbPresets = {0, 1, 2, 3, 4, 5, 6};
    public static int reverbPreset = 0;
    public static boolean reverbEnabled = false;
    public static int reverbSessionId = -1;
    public static PresetReverb reverb;
    public static int bassStrength = 0;
    public static boolean bassEnabled = false;
    public static int bassSessionId = -1;
    public static BassBoost bassBoost;
    public static int virtualizerStrength = 0;
    public static boolean virtualizerEnabled = false;
    public static int virtualizerSessionId = -1;
    public static Virtualizer virtualizer;

    /**
     * Unlike the other setters, a level of zero or below does not release the equalizer; only
     * enabled and equalizerSessionId decide that. The index i must be 0 to 4: bandLevels[i] sits
     * outside any try, so a larger index throws from this method.
     */
    public static void setBandLevel(int i, int i2) {
        boolean inCompany = Logger.inCompany;
        if (!enabled || equalizerSessionId == -1) {
            AudioEffect equalizer2 = equalizer;
            if (equalizer2 != null) {
                try {
                    equalizer2.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                equalizer = null;
            }
        } else {
            try {
                if (equalizer == null) {
                    // The first argument is the effect priority. An existing object is reused, so
                    // a new session id only takes effect after the equalizer has been released
                    // once.
                    equalizer = new Equalizer(13, equalizerSessionId);
                }
                equalizer.setEnabled(true);
            } catch (Exception e2) {
                e2.printStackTrace();
                // Nulling the equalizer after a failure skips the apply step below and lets the
                // next call try to create it again.
                equalizer = null;
            }
        }
        // The level is stored before it is applied, so it survives even when no equalizer could be
        // built.
        bandLevels[i] = i2;
        if (equalizer != null) {
            try {
                boolean inCompany2 = Logger.inCompany;
                equalizer.setBandLevel((short) i, (short) i2);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Silently ignores null or any array whose length is not exactly five; otherwise it applies
     * bands 0 to 4 in order, and each call checks the flag and session again.
     */
    public static void setBandLevels(int[] levels) {
        if (levels == null || levels.length != 5) {
            boolean inCompany = Logger.inCompany;
            return;
        }
        for (int i = 0; i < levels.length; i++) {
            setBandLevel(i, levels[i]);
        }
    }

    public static void setBassBoostStrength(int i) {
        bassStrength = i;
        // A strength of zero or less counts as off, so setBassBoostStrength(0) frees the BassBoost
        // even while bassEnabled is true.
        if (!bassEnabled || bassSessionId == -1 || i <= 0) {
            AudioEffect bassBoost2 = bassBoost;
            if (bassBoost2 != null) {
                try {
                    bassBoost2.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bassBoost = null;
            }
        } else {
            try {
                if (bassBoost == null) {
                    bassBoost = new BassBoost(13, bassSessionId);
                }
                bassBoost.setEnabled(true);
            } catch (Exception e2) {
                e2.printStackTrace();
                bassBoost = null;
            }
        }
        BassBoost bassBoost3 = bassBoost;
        if (bassBoost3 != null) {
            try {
                // The int is cast to short, so values outside the short range wrap before they
                // reach the effect.
                bassBoost3.setStrength((short) i);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    public static void setReverbPreset(int i) {
        reverbPreset = i;
        // Preset 0 counts as off and releases the reverb, so index 0 is never sent to setPreset.
        if (!reverbEnabled || reverbSessionId == -1 || i <= 0) {
            AudioEffect presetReverb = reverb;
            if (presetReverb != null) {
                try {
                    presetReverb.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reverb = null;
            }
        } else {
            try {
                if (reverb == null) {
                    reverb = new PresetReverb(13, reverbSessionId);
                }
                reverb.setEnabled(true);
            } catch (Exception e2) {
                e2.printStackTrace();
                reverb = null;
            }
        }
        PresetReverb presetReverb2 = reverb;
        if (presetReverb2 != null) {
            try {
                // An index above 6 makes this lookup throw, but the catch below takes it, leaving
                // the reverb created and enabled on its previous preset.
                presetReverb2.setPreset(reverbPresets[i]);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    public static void setVirtualizerStrength(int i) {
        virtualizerStrength = i;
        // Same rule as bass boost: a strength of zero or less, a cleared flag, or no session
        // releases the virtualizer.
        if (!virtualizerEnabled || virtualizerSessionId == -1 || i <= 0) {
            AudioEffect virtualizer2 = virtualizer;
            if (virtualizer2 != null) {
                try {
                    virtualizer2.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                virtualizer = null;
            }
        } else {
            try {
                if (virtualizer == null) {
                    virtualizer = new Virtualizer(13, virtualizerSessionId);
                }
                virtualizer.setEnabled(true);
            } catch (Exception e2) {
                e2.printStackTrace();
                virtualizer = null;
            }
        }
        Virtualizer virtualizer3 = virtualizer;
        if (virtualizer3 != null) {
            try {
                virtualizer3.setStrength((short) i);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }
}
