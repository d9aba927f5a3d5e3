package app.volume;

import app.util.Checker;

/**
 * Sets the player volume (0 to 1) on a Fader; check reports whether it changed.
 */
public final class VolumeParams implements Checker {
    public final int kind;
    public float volume;

    public VolumeParams(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean check(Object value) {
        Fader fader = (Fader) value;
        if (fader.baseVolume == volume) return false;
        fader.baseVolume = volume;
        return true;
    }
}
