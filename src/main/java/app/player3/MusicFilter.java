/*
 * Matches on index alone against requiredMode and ignores the item. As a Checker, it sets a
 * Fader's replayGainMode to requiredMode and passes when applyReplayGain succeeds, or when the
 * mode is nonzero and no replayGain is present.
 */
package app.player3;

import app.volume.Fader;
import app.util.Checker;

public final class MusicFilter implements ItemFilter, Checker {
    public final int requiredMode;

    public MusicFilter(int requiredMode) {
        this.requiredMode = requiredMode;
    }

    @Override
    public boolean matches(int index, Object item) {
        return this.requiredMode == index;
    }

    @Override
    public boolean check(Object target) {
        Fader fader = (Fader) target;
        fader.replayGainMode = this.requiredMode;
        return fader.applyReplayGain() || (fader.replayGainMode != 0 && fader.replayGain == null);
    }
}
