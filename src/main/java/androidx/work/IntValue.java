package androidx.work;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import app.media.DatabaseAction;
import app.util2.AppDialogHelper;
import app.util2.AppUtils;

import permission.PermissionDialogFactory;

/**
 * A one-int holder, merged by the build, whose {@code value} counts changes, holds a resource id, a
 * rotation or a status, or tells a permission request which screen asked (0 music, 1 video). As a
 * DatabaseAction it counts one more play of the video whose row id value holds.
 */
public class IntValue implements DatabaseAction, PermissionDialogFactory {
    public int value;

    public IntValue() {
    }

    public IntValue(int value) {
        this.value = value;
    }

    @Override
    public Object execute(SQLiteDatabase db) {
        db.execSQL("update mediatbl set count = count + 1 where _id = ?", new Object[]{value});
        return Boolean.TRUE;
    }

    /** The storage permission's explanation, the same for the music (0) and the video (1) screen. */
    @Override
    public Dialog createDialog(Activity activity, boolean again, DialogInterface.OnClickListener positive,
            DialogInterface.OnClickListener negative) {
        return new AppDialogHelper(activity, AppUtils.createDialogConfig(activity)).createDialog(activity, again, positive, negative);
    }
}
