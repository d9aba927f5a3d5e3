package app.ads;

import app.dialog.CommonDialog;
import app.dialog.binding.DialogArgs;
import app.dialog3.BaseDialog;

/**
 * The action behind a CommonDialog: fills its texts from the arguments and runs on OK.
 */
public abstract class AdSlot {
    public final DialogArgs args;

    public AdSlot(DialogArgs args) {
        this.args = args;
    }

    /** Sets the dialog's title, message and buttons. */
    public abstract void bind(CommonDialog dialog);

    /** Runs the action; the dialog closes itself here. */
    public abstract void onConfirm(CommonDialog dialog);

    /** Closes every open dialog once an action is done. */
    public static void closeAll() {
        BaseDialog.dismissAll();
    }
}
