/*
 * Overrides AppHelper's permission checks and settings-screen launches, choosing a branch by the
 * integer mode fixed at construction. Each override handles only some of the modes 0, 3, 6 and 7
 * and passes every other case to the superclass. The checks here return a PermissionResult whose
 * status is zero when granted and non-zero when not, with code and flags taken from the bit values
 * in the class Javadoc. The two static helpers feed ContentProvider state and the app label into
 * those checks.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.appops.PermissionChecker;
import app.util.AppUtils;
import app.util.Logger;
import app.util3.AppHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * ROM 权限查询辅助类：封装各厂商系统权限设置的 ContentProvider 查询、
 * 系统设置 Intent 跳转及 AppOps 权限检查。
 * <p>
 * 状态位：2=悬浮窗，4=锁屏显示，8=后台启动 Activity，16=桌面快捷方式，32=通知。
 */
public final class PermissionProbe extends AppHelper {

    /** ROM 标识模式，决定各检查方法的分支逻辑。 */
    public final int mode;

    /**
     * @param mode 厂商标识
     */
    public PermissionProbe(int mode) { this.mode = mode; }

    // ──────────────────────────────────────────────────────────────────────────
    //  ContentProvider 查询工具
    // ──────────────────────────────────────────────────────────────────────────

    /**
     * 查询 vivo 权限管理 ContentProvider，读取指定权限 URI 的 {@code currentstate} 列。
     * WHERE 子句用参数化查询。
     *
     * @param context    应用 Context
     * @param permUri    权限 ContentProvider URI 字符串
     * @return 有记录时为 currentstate 是否非 0；无记录时为 true；cursor 为空或查询失败时为 false
     */
    public static boolean queryPermissionState(Context context, String permUri) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // 列投影：只读权限状态列，WHERE 参数化查询
            cursor = context.getContentResolver().query(
                    Uri.parse(permUri),
                    new String[]{"currentstate"},       // 投影列
                    "pkgname = ?",                       // 条件
                    new String[]{context.getPackageName()},
                    null, null);                         // 排序 / 取消信号
            // A null cursor returns false at once; the finally block still runs and closes
            // nothing.
            if (cursor == null) { return false; }
            // Only the first row is read, and column 0 is currentstate because it is the only
            // projected column: a stored 1 gives true and a stored 0 gives false.
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0) != 0;
            } else {
                // 查询无记录
                result = true;
            }
        } catch (Exception e) {
            // 查询异常时返回 false
            boolean debug = Logger.inCompany;
            result = false;
        } finally {
            // Closing in finally covers the early null return, the normal path and the exception
            // path alike.
            AppUtils.closeCursor(cursor);
        }
        return result;
    }

    /** 获取当前应用名称。 */
    public static String getAppLabel(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Looks up this app's own package with no extra flags; loadLabel resolves the label
            // resource to display text.
            PackageInfo pi = pm.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            if (pi == null) { return null; }
            return pi.applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException ignored) { return ""; }
    }

    // ──────────────────────────────────────────────────────────────────────────
    //  Override：权限检查实现
    // ──────────────────────────────────────────────────────────────────────────

    /** 检查创建桌面快捷方式的权限（华为、vivo、MIUI 等）。 */
    @Override public PermissionResult checkShortcutPermission(Context context) {
        // Zero means granted; any other status is turned into an unauthorized result with code and
        // flags 16 by the shared tail after the switch.
        int status = 0;
        Cursor cursor = null;
        switch (mode) {
            case 0: { // 华为：反射调用 PermissionManager.canSendBroadcast
                Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                try {
                    Class<?> clazz = Class.forName("com.huawei.hsm.permission.PermissionManager");
                    Method sendBroadcast = clazz.getDeclaredMethod("canSendBroadcast", Context.class, Intent.class);
                    // A false reply from the reflected method sets status 1. Any exception, such
                    // as a missing class or method, leaves status 0, which reports the permission
                    // as granted.
                    status = !((boolean) sendBroadcast.invoke(clazz, context, intent)) ? 1 : 0;
                } catch (Exception ignored) {}
                // This branch returns directly, building the same result the shared tail would
                // build.
                if (status != 0) {
                    String des = AppHelper.getPermissionDescription(context, 16);
                    return new PermissionResult(status, 16, 16, des);
                } else {
                    return PermissionResult.createDefault(16);
                }
            }
            case 3: {
                // On API 30 and above this mode skips the query, so status stays 0 and the tail
                // reports granted.
                if (AppUtils.isSdkAtLeast(30)) {
                    break;
                }
                boolean atLeastM = AppUtils.isSdkAtLeast(23);
                // 未查到本应用记录或查询失败时使用的状态
                int fallback = 2;
                try {
                    if (!atLeastM) {
                        fallback = 0;
                    }
                    // 读取 secure 设置中的桌面快捷方式权限
                    Uri uri = Uri.parse("content://settings/secure/launcher_shortcut_permission_settings");
                    String packageName = context.getApplicationContext().getPackageName();
                    cursor = context.getContentResolver().query(uri, null, null, null, null);
                    // Status is set to the fallback before the scan, so when no row mentions this
                    // package the fallback stands.
                    status = fallback;
                    // A null cursor throws here and lands in the catch, which also leaves the
                    // fallback.
                    while (cursor.moveToNext()) {
                        String contentOfShortcut = cursor.getString(cursor.getColumnIndex("value"));
                        if (!TextUtils.isEmpty(contentOfShortcut)) {
                            // Matching is by substring on the value text, and the first hit ends
                            // the scan. Example: for package a.b, a value containing "a.b, 1"
                            // gives 0 and one containing "a.b, 0" gives 1.
                            if (contentOfShortcut.contains(packageName + ", 1")) {
                                status = 0;
                                break;
                            } else if (contentOfShortcut.contains(packageName + ", 0")) {
                                status = 1;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    boolean debug = Logger.inCompany;
                    status = fallback;
                } finally {
                    AppUtils.closeCursor(cursor);
                }
                break;
            }
            case 6: { // vivo：查询 vivo 桌面（com.bbk.launcher2）ContentProvider
                // Status 2 remains when no row matches, when the stored value is neither 1, 16 nor
                // 17, or when the query throws.
                status = 2;
                try {
                    String appLabel = getAppLabel(context);
                    Uri uri = Uri.parse("content://com.bbk.launcher2.settings/favorites");
                    // Rows are matched by title equal to the app label, not by package name.
                    cursor = context.getContentResolver().query(uri, null,
                            "title = ?", new String[]{appLabel}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // shortcutPermission 字段：1/17=未允许，16=已允许，其余值保持状态 2
                        int state = cursor.getInt(cursor.getColumnIndexOrThrow("shortcutPermission"));
                        if (state == 1 || state == 17) {
                            status = 1;
                        } else if (state == 16) {
                            status = 0;
                        }
                    }
                } catch (Exception e) {
                    boolean debug = Logger.inCompany;
                } finally { AppUtils.closeCursor(cursor); }
                break;
            }
            case 7:
                // MIUI 使用 AppOps 检查
                status = PermissionChecker.checkAppOp(context, 10017, "OP_INSTALL_SHORTCUT") ? 0 : 1;
                break;
            default:
                // Modes without a branch here delegate the whole check to the superclass.
                return super.checkShortcutPermission(context);
        }
        PermissionResult result;
        // The shared tail serves modes 3, 6 and 7. Example: mode 6 with status 2 produces
        // PermissionResult(2, 16, 16, description).
        if (status != 0) {
            // 非 0 状态构造未授权结果，目标=操作=快捷方式
            String des = AppHelper.getPermissionDescription(context, 16);
            result = new PermissionResult(status, 16, 16, des);
        } else {
            result = PermissionResult.createDefault(16);
        }
        return result;
    }

    /** vivo：锁屏显示或后台启动权限未授予时跳转 vivo 权限管理页，失败则回退到父类实现。 */
    @Override public boolean openPermissionSettings(Context context, PermissionResult pr) {
        switch (mode) {
            case 6:
                // Only a code 4 result whose flags hold bit 4 or bit 8 is handled here. A code 2
                // result, such as the one built by the dialog listener, always falls through to
                // the superclass.
                if (pr.code == 4) {
                    int ops = pr.flags;
                    if (AppUtils.hasFlag(ops, 4) || AppUtils.hasFlag(ops, 8)) {
                        Intent intent;
                        String model = Build.MODEL;
                        // Models matched by these substrings open a tab screen with tabId "1";
                        // every other model opens a detail screen addressed by both class name and
                        // action.
                        if ((model.contains("Y85") && !model.contains("Y85A")) || model.contains("vivo Y53L")) {
                            intent = new Intent();
                            intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
                            intent.putExtra("packagename", context.getPackageName());
                            intent.putExtra("tabId", "1");
                        } else {
                            intent = new Intent();
                            intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
                            intent.setAction("secure.intent.action.softPermissionDetail");
                            intent.putExtra("packagename", context.getPackageName());
                        }
                        // A failed launch is not final: control drops out of the switch and tries
                        // the superclass.
                        if (app.media.helper.AppUtils.startActivitySafely(context, intent)) {
                            return true;
                        }
                    }
                }
                // 回退到父类实现
        }
        // Reached by every mode other than 6 and by mode 6 whenever its own launch was skipped or
        // failed.
        return super.openPermissionSettings(context, pr);
    }

    /** 打开应用权限设置（MIUI：按 MIUI 版本选择权限编辑 Activity）。 */
    @Override public boolean openAppSettings(Context context) {
        switch (mode) {
            case 7: {
                // The permission editor action always carries this package name; a concrete
                // component is added below only for known version numbers.
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.putExtra("extra_pkgname", context.getPackageName());
                String miuiUiVersion = null;
                BufferedReader reader = null;
                try {
                    // Reads a system property through a getprop process and keeps only the first
                    // output line; an IOException leaves the version null.
                    Process process = Runtime.getRuntime().exec("getprop ".concat("ro.miui.ui.version.name"));
                    reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                    miuiUiVersion = reader.readLine();
                } catch (IOException e) {
                    boolean debug = Logger.inCompany;
                } finally {
                    AppUtils.closeStream(reader);
                }
                int uiVer = -1;
                if (miuiUiVersion != null && miuiUiVersion.length() > 1) {
                    // The first character is dropped before parsing: "V9" becomes "9" and parses
                    // to 9. A null or one-character value keeps -1.
                    uiVer = AppUtils.parseIntOr(-1, miuiUiVersion.substring(1));
                }
                // Versions 6 and 7 use one editor activity and 8 and 9 another; any other value
                // leaves the intent addressed by action alone.
                switch (uiVer) {
                    case 6:
                    case 7:
                        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                        break;
                    case 8:
                    case 9:
                        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                        break;
                }
                // This mode returns the launch result directly and never falls back to the
                // superclass.
                return app.media.helper.AppUtils.startActivitySafely(context, intent);
            }
        }
        return super.openAppSettings(context);
    }

    /** 检查后台弹出相关权限（悬浮窗、锁屏显示、后台启动 Activity）。 */
    @Override public PermissionResult checkBackgroundActivityPermission(Context context) {
        switch (mode) {
            case 3:
                // This mode checks only overlay permission: if it is missing the result is status
                // 1, code 4, flags 2; if it is granted the check passes to the superclass.
                if (!Settings.canDrawOverlays(context)) {
                    String des = AppHelper.getPermissionDescription(context, 2);
                    return new PermissionResult(1, 4, 2, des);
                }
                break;
            case 6: { // vivo
                int state = 0;
                // Overlay permission counts toward the mask only on API 28 and above.
                if (Build.VERSION.SDK_INT >= 28 && !Settings.canDrawOverlays(context)) {
                    state = 2;
                }
                // A true reply, meaning a non-zero state or no row at all, marks the lock-screen
                // bit as not granted.
                if (queryPermissionState(context, "content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action")) {
                    state |= 4;
                }
                if (queryPermissionState(context, "content://com.vivo.permissionmanager.provider.permission/start_bg_activity")) {
                    state |= 8;
                }

                // Example: overlay missing on API 29 and the background-start query true gives
                // state 2 | 8 = 10, so the result is PermissionResult(1, 4, 10, description of
                // 10).
                if (state == 0) {
                    return PermissionResult.createDefault(4);
                } else {
                    PermissionResult pr;
                    String des = AppHelper.getPermissionDescription(context, state);
                    pr = new PermissionResult(1, 4, state, des);
                    return pr;
                }
            }
            case 7: { // MIUI
                int sdk = Build.VERSION.SDK_INT;
                int state = 0;
                // Each app op is checked by numeric code and name, and a failed check sets its bit
                // in the mask.
                if (!PermissionChecker.checkAppOp(context, 10020, "OP_SHOW_WHEN_LOCKED")) {
                    state = 4;
                }
                if (!PermissionChecker.checkAppOp(context, 10021, "OP_BACKGROUND_START_ACTIVITY")) {
                    state |= 8;
                }
                // Overlay permission is added only from Android Q, API 29, onward.
                if (sdk >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(context)) {
                    state |= 2;
                }
                // Example: only the lock-screen op failing gives state 4 and PermissionResult(1,
                // 4, 4, description of 4); no failures gives the default code 4 result.
                if (state == 0) {
                    return PermissionResult.createDefault(4);
                } else {
                    PermissionResult pr;
                    String des = AppHelper.getPermissionDescription(context, state);
                    pr = new PermissionResult(1, 4, state, des);
                    return pr;
                }
            }
        }
        // Reached by mode 3 when overlay is granted and by every mode without a branch here.
        return super.checkBackgroundActivityPermission(context);
    }

    /** 检查通知权限：Android 8.0 以下返回默认结果。 */
    @Override public PermissionResult checkNotificationPermission(Context context) {
        switch (mode) {
            case 3:
            case 6: {
                // Below Android O, API 26, modes 3 and 6 report notifications as granted without
                // asking the superclass.
                if (!AppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
                    return PermissionResult.createDefault(32);
                }
                break;
            }
        }
        return super.checkNotificationPermission(context);
    }

}
