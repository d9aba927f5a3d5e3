/*
 * Dismisses the dialog on every click whatever the code is, since all the listed cases fall
 * through to the same default.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {

    public final int code;

    public DismissListener(int code) {
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (code) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            default: dialog.dismiss(); return;
        }

    }
}
