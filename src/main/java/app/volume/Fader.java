package app.volume;

import replaygain.ReplayGain;

/**
 * The volume of one music stream: the player volume, times the fade level, times the ReplayGain
 * factor. replayGainMode 0 is off, 1 uses the track gain and 2 the album gain (falling back to the
 * other tag); the preamp in dB is added, with or without a gain tag.
 */
public final class Fader {
    public float baseVolume = 1.0f;
    public float fade = 1.0f;
    public float gain = 1.0f;
    public int replayGainMode;
    public float preampWithTag;
    public float preampWithoutTag;
    public ReplayGain replayGain;

    public float getVolume() {
        return baseVolume * fade * gain;
    }

    /** Returns whether the fade level changed. */
    public boolean setFade(float fade) {
        if (this.fade == fade) return false;
        this.fade = fade;
        return true;
    }

    /** Works out the ReplayGain factor again; returns whether it changed. */
    public boolean applyReplayGain() {
        float factor = 1.0f;
        if (replayGainMode != 0) {
            float db = preampWithoutTag;
            ReplayGain rg = replayGain;
            if (rg != null) {
                boolean album = replayGainMode == 2;
                if (rg.mHasAlbumGain && (album || !rg.mHasTrackGain)) {
                    db = rg.mAlbumGain + preampWithTag;
                } else if (rg.mHasTrackGain) {
                    db = rg.mTrackGain + preampWithTag;
                }
            }
            factor = (float) Math.pow(10.0, db / 20.0);
        }
        if (factor == gain) return false;
        gain = factor;
        return true;
    }
}
