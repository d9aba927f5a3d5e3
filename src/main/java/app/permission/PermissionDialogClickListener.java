/*
 * Handles a dialog button press by asking the helper from AppHelper.getRomHelper() to open
 * permission settings for a default result with code 2. On success it stores the request code in
 * VideoUtil.pendingRequestId and dismisses all dialogs; otherwise it shows a long failure toast.
 */
package app.permission;

import android.app.Activity;
import android.content.DialogInterface;

import app.util.AppUtils;
import app.util3.AppHelper;
import app.video.util.VideoUtil;
import app.dialog3.BaseDialog;

import sound.effect.equalizer.musicplayer.R;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final int requestCode;

    public PermissionDialogClickListener(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AppHelper helper = AppHelper.getRomHelper();
        int code = this.requestCode;
        PermissionResult result = PermissionResult.createDefault(2);
        if (helper.openPermissionSettings(this.activity, result)) {
            // The id is stored only after the settings screen opened, so a failed launch leaves
            // any earlier pending id untouched.
            VideoUtil.pendingRequestId = code;
            BaseDialog.dismissAll();
            return;
        }
        AppUtils.showLongToast(this.activity, R.string.open_permission_failed);
    }
}
