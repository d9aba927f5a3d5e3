package app.alert;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.util.AppUtils;

/**
 * The action behind a permission guide's confirm button: kind 1 opens this app's page in the
 * system settings, where the user can turn the permission on.
 */
public final class AlertDialogBuilder implements Runnable {
    public final Activity activity;
    public final int kind;

    public AlertDialogBuilder(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        AppUtils.startActivitySafely(activity, intent);
    }
}
