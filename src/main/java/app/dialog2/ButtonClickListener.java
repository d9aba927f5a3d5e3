/*
 * Handles taps on the notification-permission dialog's buttons. Mode 0 only dismisses the dialog.
 * Any other mode dismisses it and then has the helper from AppHelper.getRomHelper() open
 * permission settings for the dialog's host activity.
 */
package app.dialog2;

import android.view.View;

import app.ui.dialog.BaseDialogFragment;
import app.util3.AppHelper;

import com.prisario.base.activity.BActivity;

public final class ButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final NotificationPermissionDialog dialog;

    public ButtonClickListener(NotificationPermissionDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        BaseDialogFragment fragment = this.dialog;
        // Mode 0 is the cancel button and mode 1 the allow button, as wired by
        // NotificationPermissionDialog.
        switch (this.mode) {
            case 0:
                fragment.dismissAllowingStateLoss();
                break;
            default:
                fragment.dismissAllowingStateLoss();
                AppHelper helper = AppHelper.getRomHelper();
                BActivity activity = fragment.activity;
                // The settings call receives whatever checkPermission returns for argument 32.
                helper.openPermissionSettings(activity, helper.checkPermission(activity, 32));
        }
    }
}
