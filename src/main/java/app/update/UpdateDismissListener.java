/*
 * When the dialog is dismissed, resets lastCheckTime on the AppUpdateController held as the owner
 * task's target and removes that task's pending callbacks.
 */
package app.update;

import android.content.DialogInterface;

import app.lyric.render.LyricScrollTask;
import app.util.MultiHolder;

public final class UpdateDismissListener implements DialogInterface.OnDismissListener {
    public final LyricScrollTask owner;

    public UpdateDismissListener(LyricScrollTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        LyricScrollTask target = this.owner;
        // The owner's target must be an AppUpdateController, or this cast throws.
        AppUpdateController tracker = (AppUpdateController) target.target;
        // The check makes repeated dismissals cancel only once.
        if (tracker.lastCheckTime > 0) {
            tracker.lastCheckTime = 0L;
            MultiHolder.getInstance().removeCallbacks(target);
        }
    }
}
