/*
 * Handles a dialog button according to its type: type 0 asks for any media permissions still
 * missing, and any other type closes the dialog and finishes the activity.
 */
package app.videodialog;

import android.content.DialogInterface;

import com.prisario.music.activity.base.BaseActivity;

import app.helper.ListIndexUtil;
import androidx.core.app.ActivityCompat;
import app.concurrent.ResourceHelper;

public final class PermissionOrExitClickListener implements DialogInterface.OnClickListener {
    public final BaseActivity activity;
    public final int type;

    public PermissionOrExitClickListener(BaseActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0 -> {
                String[] permissions = ResourceHelper.requiredMediaPermissions();
                if (!ListIndexUtil.hasPermissions(activity, permissions)) {
                    // The activity's permission result callback receives 12302 as the request
                    // code, and nothing is requested when all the permissions are already granted.
                    ActivityCompat.requestPermissions(activity, permissions, 12302);
                }
                dialog.dismiss();
            }
            default -> {
                dialog.dismiss();
                activity.finish();
            }
        }
    }
}
