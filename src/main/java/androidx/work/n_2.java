package androidx.work;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.media.DatabaseAction;
import app.util2.AppDialogHelper;
import app.util2.AppUtils;

import permission.PermissionDialogFactory;

/**
 * The work scheduler's logger ({@link #f()}), merged by the build with a one-int holder whose
 * {@code c} counts changes, holds a resource id, a rotation or a status, or tells a permission
 * request which screen asked (0 music, 1 video). As a DatabaseAction it counts one more play of the
 * video whose row id c holds.
 */
public class n_2 implements DatabaseAction, PermissionDialogFactory {
    private static n_2 logger;
    public int c;

    public n_2() {
    }

    public n_2(int c) {
        this.c = c;
    }

    /** The shared logger. */
    public static synchronized n_2 f() {
        if (logger == null) {
            logger = new n_2();
        }
        return logger;
    }

    /** Logs at debug level. */
    public void c(String tag, String message) {
        Log.d(tag, message);
    }

    /** Logs an error. */
    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    /** Logs an error with its cause. */
    public void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    /** Logs a warning with its cause. */
    public void j(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    /** Logs a warning. */
    public void l(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public Object execute(SQLiteDatabase db) {
        db.execSQL("update mediatbl set count = count + 1 where _id = ?", new Object[]{c});
        return Boolean.TRUE;
    }

    /** The storage permission's explanation, the same for the music (0) and the video (1) screen. */
    @Override
    public Dialog createDialog(Activity activity, boolean again, DialogInterface.OnClickListener positive,
            DialogInterface.OnClickListener negative) {
        return new AppDialogHelper(activity, AppUtils.createDialogConfig(activity)).createDialog(activity, again, positive, negative);
    }
}
