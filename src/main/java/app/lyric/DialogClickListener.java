package app.lyric;

import android.app.Activity;
import android.content.DialogInterface;

import app.settings.preference.LockScreenPreference;

/**
 * The lock screen menu's "turn off" confirmation (kind 2, the only kind posted): the lock screen
 * setting goes off, as the settings switch turns it off, and the lock screen closes.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int kind;

    public DialogClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        LockScreenPreference.setLockScreenEnabled(false);
        activity.finish();
    }
}
