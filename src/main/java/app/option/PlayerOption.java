package app.option;

import app.util.Checker;
import app.util2.Preferences;
import app.volume.Fader;

/**
 * Loads the ReplayGain settings (mode and the two preamps) from the preferences into a Fader;
 * check reports whether the volume changed.
 */
public final class PlayerOption implements Checker {
    public final int kind;

    public PlayerOption(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean check(Object value) {
        Fader fader = (Fader) value;
        Preferences preferences = Preferences.getInstance();
        fader.replayGainMode = preferences.getInt("replay_gain_mode", 0);
        fader.preampWithTag = preferences.getFloat("preamp_with_tag", 0.0f);
        fader.preampWithoutTag = preferences.getFloat("preamp_without_tag", 0.0f);
        return fader.applyReplayGain();
    }
}
