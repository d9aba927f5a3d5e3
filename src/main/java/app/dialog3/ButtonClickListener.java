/*
 * Handles clicks on a material dialog's buttons: type 0 is the negative button and any other type
 * is the positive one.
 */
package app.dialog3;

import android.content.DialogInterface;
import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {

    public final int type;
    public final ViewDialog dialog;
    public final MaterialDialogConfig config;

    public ButtonClickListener(ViewDialog impl, MaterialDialogConfig config, int type) {
        this.type = type;
        this.dialog = impl;
        this.config = config;
    }

    @Override
    public final void onClick(View v) {
        // A set listener receives the dialog and the matching DialogInterface button constant.
        // dismiss() runs only when no listener is set, so a listener must close the dialog itself.
        switch (type) {
            case 0: {
                BaseDialog impl = this.dialog;
                MaterialDialogConfig config = this.config;
                DialogInterface.OnClickListener negativeListener = config.negativeListener;
                if (null != negativeListener) {
                    negativeListener.onClick(impl, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    impl.dismiss();
                }
                return;
            }
            default: {
                MaterialDialogConfig config = this.config;
                DialogInterface.OnClickListener positiveListener = config.positiveListener;
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dialog.dismiss();
                }
            }
        }
    }
}
