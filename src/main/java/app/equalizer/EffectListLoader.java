/*
 * Reads the saved equalizer effects from MusicDao and posts them back through MultiHolder as a
 * UiTask; mode 0 tags the task with code 10, any other mode with code 11, and the loader itself
 * goes along as the task's target.
 */
package app.equalizer;

import java.util.ArrayList;

import app.library.MusicDao;
import app.player3.UiTask;
import app.util.MultiHolder;

public final class EffectListLoader implements Runnable {
    public final int mode;
    public final EqualizerPopup owner;

    public EffectListLoader(EqualizerPopup owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ArrayList effects = MusicDao.getInstance().getEffects();
                MultiHolder.getInstance().post(new UiTask(10, this, effects));
                return;
            default:
                ArrayList effects2 = MusicDao.getInstance().getEffects();
                MultiHolder.getInstance().post(new UiTask(11, this, effects2));
                return;
        }
    }
}
