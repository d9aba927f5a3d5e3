/*
 * Hides the soft keyboard for the given text field and activity when a dialog is dismissed.
 */
package app.equalizer;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import app.util.AppUtils;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    /**
     * Field whose keyboard is hidden; it is passed together with the activity on each dismiss.
     */
    public final EditText text;
    public final Activity activity;

    public DialogDismissListener(EditText text, Activity activity, int mode) {
        this.mode = mode;
        this.text = text;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Every mode, including the default, makes the same hideKeyboard call, so mode does not
        // change the result.
        switch (this.mode) {
            case 0: {
                AppUtils.hideKeyboard(this.text, this.activity);
                break;
            }
            case 1: {
                AppUtils.hideKeyboard(this.text, this.activity);
                break;
            }
            case 2: {
                AppUtils.hideKeyboard(this.text, this.activity);
                break;
            }
            case 3: {
                AppUtils.hideKeyboard(this.text, this.activity);
                break;
            }
            default: {
                AppUtils.hideKeyboard(this.text, this.activity);
                break;
            }
        }
    }
}
