/*
 * Makes the back key on a dialog close both the dialog and the activity behind it, while other
 * keys pass through unconsumed.
 */
package app.videodialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.prisario.music.activity.base.BaseActivity;

public final class BackKeyListener2
        implements DialogInterface.OnKeyListener {
    public final BaseActivity activity;

    public BackKeyListener2(BaseActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyevent) {
        // Key code 4 is KeyEvent.KEYCODE_BACK.
        if (keyCode == 4) {
            dialog.dismiss();
            activity.finish();
            return true;
        }
        return false;
    }
}
