/*
 * Handles clicks on the buttons of OverlayPermissionDialog, with the behaviour fixed by the mode
 * passed at construction. Mode 0 only dismisses the dialog. Any other mode tries to open a screen
 * where the user can let this app draw over other apps. On API 23 and later it uses the platform
 * overlay-permission settings action for this package. Below that it picks a vendor-specific
 * settings activity from the manufacturer string or system properties. The boolean returned by
 * AppHelper.startActivityForResultSafe then decides whether the dialog closes or a failure toast
 * appears.
 */
package app.videodialog;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import sound.effect.equalizer.musicplayer.R;
import app.util.AppUtils;
import app.util3.AppHelper;

public final class OverlayPermissionClickListener implements View.OnClickListener {
    /**
     * 0 selects the dismiss path, and every other value selects the permission-settings path,
     * because the switch only has case 0 and default.
     */
    public final int mode;
    /**
     * Owning dialog: it supplies the activity used as the launch context and is dismissed on
     * success.
     */
    public final OverlayPermissionDialog dialog;

    public OverlayPermissionClickListener(OverlayPermissionDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                dialog.dismissAllowingStateLoss();
                return;
            }
            default: {
                // The dialog's activity is the context for every launch and for the package name
                // put into each intent.
                Context context = dialog.activity;
                boolean canOverlay;
                // The platform overlay-permission screen exists only from API 23, so older
                // releases fall through to the vendor-specific branches below.
                if (AppUtils.isSdkAtLeast(23)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    // The "package:" URI points the settings screen at this app's own entry
                    // instead of the full list.
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    canOverlay = AppHelper.startActivityForResultSafe(context, intent);
                } else {
                    String manufacturer = Build.MANUFACTURER;
                    if (manufacturer.contains("HUAWEI")) {
                        try {
                            ComponentName comp;
                            Intent intent = new Intent();
                            // Two specific vendor-UI version values get one monitor activity, and
                            // every other value gets a notification-management activity in the
                            // same system package.
                            if (AppHelper.getEmuiVersion() == 3.1 || AppHelper.getEmuiVersion() == 4.0) {
                                comp = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
                            } else {
                                comp = new ComponentName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
                            }
                            intent.setComponent(comp);
                            canOverlay = AppHelper.startActivityForResultSafe(context, intent);
                        } catch (SecurityException e) {
                            // If the first launch throws SecurityException, the code retries with
                            // that vendor's permission-manager main screen.
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
                            canOverlay = AppHelper.startActivityForResultSafe(context, intent);
                        } catch (ActivityNotFoundException e) {
                            // If the target activity does not exist, the code falls back to a
                            // settings tab component instead.
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.Android.settings", "com.android.settings.permission.TabItem"));
                            canOverlay = AppHelper.startActivityForResultSafe(context, intent);
                        }
                    } else if (!TextUtils.isEmpty(AppHelper.getSystemProperty("ro.miui.ui.version.name"))) {
                        // The property is read again here because the check above only tested it
                        // for emptiness.
                        String miuiVersion = AppHelper.getSystemProperty("ro.miui.ui.version.name");
                        int version;
                        if (miuiVersion != null) {
                            try {
                                // The first character is dropped before parsing, so a value made
                                // of one letter followed by "8" yields 8. Any parse failure yields
                                // -1, which reaches the final else and counts as a failed launch.
                                version = Integer.parseInt(miuiVersion.substring(1));
                            } catch (Exception e) {
                                e.printStackTrace();
                                version = -1;
                            }
                        } else {
                            version = -1;
                        }
                        // The oldest handled version only gets the generic app-details settings
                        // page for this package.
                        if (version == 5) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                            canOverlay = AppHelper.startActivityForResultSafe(context, intent);
                        } else if (version == 6) {
                            // Versions 6 and 7 send the same intent: the permission-editor action
                            // aimed at the AppPermissionsEditorActivity, with this package as
                            // "extra_pkgname".
                            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                            intent.putExtra("extra_pkgname", context.getPackageName());
                            canOverlay = AppHelper.startActivityForResultSafe(context, intent);
                        } else if (version == 7) {
                            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                            intent.putExtra("extra_pkgname", context.getPackageName());
                            canOverlay = AppHelper.startActivityForResultSafe(context, intent);
                        } else if (version == 8) {
                            // Version 8 uses a different editor activity class but passes the
                            // package name through the same extra.
                            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                            intent.putExtra("extra_pkgname", context.getPackageName());
                            canOverlay = AppHelper.startActivityForResultSafe(context, intent);
                        } else {
                            // Versions outside 5 to 8 have no known screen, so the result is false
                            // and the user gets the failure toast.
                            canOverlay = false;
                        }
                    } else if (manufacturer.contains("QiKU")) {
                        Intent intent = new Intent();
                        intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
                        canOverlay = AppHelper.startActivityForResultSafe(context, intent);
                    } else {
                        String prop = AppHelper.getSystemProperty("ro.build.display.id");
                        // The two contains checks make the match on the display id effectively
                        // case-insensitive.
                        if (!TextUtils.isEmpty(prop) && (prop.contains("flyme") || prop.toLowerCase().contains("flyme"))) {
                            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                            intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
                            intent.putExtra("packageName", context.getPackageName());
                            canOverlay = AppHelper.startActivityForResultSafe(context, intent);
                        } else if (!TextUtils.isEmpty(AppHelper.getSystemProperty("ro.build.version.opporom"))) {
                            Intent intent = new Intent();
                            intent.putExtra("packageName", context.getPackageName());
                            intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
                            canOverlay = AppHelper.startActivityForResultSafe(context, intent);
                        } else {
                            // No vendor branch matched, so nothing is launched and the result is
                            // false.
                            canOverlay = false;
                        }
                    }
                }
                // Success hands the user off to settings and closes this prompt. Failure keeps the
                // dialog open so the user can retry or cancel.
                if (canOverlay) {
                    // remember that the permission settings page was opened
                    AppHelper.debugMode = true;
                    dialog.dismissAllowingStateLoss();
                } else {
                    AppUtils.showLongToast(dialog.activity, R.string.open_permission_failed);
                }
                return;
            }
        }
    }
}
