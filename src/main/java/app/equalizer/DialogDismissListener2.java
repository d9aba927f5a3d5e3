/*
 * Closes a material dialog from a button press: the listener keeps the activity and dialog config
 * it was built with and passes both to BaseDialog.dismissByConfig when clicked.
 */
package app.equalizer;

import android.app.Activity;
import android.content.DialogInterface;

import app.dialog3.BaseDialog;
import app.dialog3.MaterialDialogConfig;

public final class DialogDismissListener2 implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final MaterialDialogConfig dialog;
    public final int mode;

    public DialogDismissListener2(Activity activity, MaterialDialogConfig dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Both branches make the same call, so the mode value does not change what a click does.
        switch (this.mode) {
            case 0:
                BaseDialog.dismissByConfig(this.activity, this.dialog);
                return;
            default:
                BaseDialog.dismissByConfig(this.activity, this.dialog);
                return;
        }
    }
}
