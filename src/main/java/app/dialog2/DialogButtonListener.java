/*
 * Turns a plain view click into a DialogInterface.OnClickListener callback for a BaseDialog,
 * reporting the button index chosen at construction as a button constant.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.view.View;

import app.dialog3.BaseDialog;

public final class DialogButtonListener implements View.OnClickListener {
    public final int which;
    public final DialogInterface.OnClickListener listener;
    public final BaseDialog dialog;

    public DialogButtonListener(DialogInterface.OnClickListener listener, BaseDialog dialog, int which) {
        this.which = which;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Indices 1 and 2 report BUTTON_POSITIVE. Index 0 and every other value, negatives
        // included, report BUTTON_NEGATIVE, so BUTTON_NEUTRAL is never reported. The listener is
        // called without a null check, so it must be non-null.
        switch (which) {
            case 0:
                this.listener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
                break;
            case 1:
                this.listener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
                break;
            case 2:
                this.listener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
                break;
            default:
                this.listener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
