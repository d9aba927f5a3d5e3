/*
 * Applies two preamp values to a Fader and reports whether either replay gain application returned
 * true.
 */
package app.dialog;

import app.volume.Fader;
import app.util.Checker;

public final class FloatRangeChecker implements Checker {
    public final float min;

    public final float max;

    public FloatRangeChecker(float min, float max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public final boolean check(Object obj) {
        // Both calls run before the results are combined, so false then true gives true.
        Fader fader = ((Fader) obj);
        fader.preampWithTag = min;
        boolean minChanged = fader.applyReplayGain();
        fader.preampWithoutTag = max;
        boolean maxChanged = fader.applyReplayGain();
        return minChanged || maxChanged;
    }
}
