package app.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import permission.PermissionDialogFactory;

/**
 * Shown after a permission was refused: the factory's dialog asks again, and its positive button
 * opens the app's page in the system settings; the screen hears back in onActivityResult with the
 * request code.
 */
public final class PermissionSettingsDialog implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final PermissionDialogFactory factory;
    public final int requestCode;

    public PermissionSettingsDialog(Activity activity, PermissionDialogFactory factory, int requestCode) {
        this.activity = activity;
        this.factory = factory;
        this.requestCode = requestCode;
    }

    public void show() {
        factory.createDialog(activity, true, this, null).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
