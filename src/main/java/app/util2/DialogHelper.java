package app.util2;

import android.app.Activity;

import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;

import sound.effect.equalizer.musicplayer.R;

/**
 * The confirm dialogs of the video screens' menus.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    /**
     * Asks before quitting; OK closes the dialog and runs onQuit.
     */
    public static void showQuitDialog(Activity activity, final Runnable onQuit) {
        MaterialDialogConfig config = AppUtils.createDialogConfig(activity);
        config.title = activity.getString(R.string.adv_quit);
        config.negativeText = activity.getString(R.string.cancel);
        config.positiveText = activity.getString(R.string.ok);
        config.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            onQuit.run();
        };
        config.cancelable = true;
        ViewDialog.show(activity, config);
    }
}
