package app.appops;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import app.util.Logger;

import java.lang.reflect.Method;

/**
 * Reads a ROM's own app-op (MIUI's shortcut, lock-screen and background-start switches) through
 * AppOpsManager's hidden checkOpNoThrow.
 */
public final class PermissionChecker {

    /** True only when the op is known to be allowed for this app. */
    public static boolean checkAppOp(Context context, int op, String opName) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (Integer) method.invoke(manager, op, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            if (Logger.inCompany) {
                Log.w("PermissionChecker", opName + " can't be read", e);
            }
            return false;
        }
    }
}
