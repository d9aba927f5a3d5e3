package holder;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import app.media.DatabaseAction;

/**
 * Writes looked-up genre names into the video library's table: data maps each row's _id to its
 * genre name. Kind 6 is the genre update; the flag is not used.
 */
public final class LastPlayedViewHolder implements DatabaseAction {
    public final int kind;
    public SparseArray<Object> data;

    public LastPlayedViewHolder(int kind, boolean flag) {
        this.kind = kind;
    }

    @Override
    public Object execute(SQLiteDatabase db) {
        for (int i = 0; i < data.size(); i++) {
            db.execSQL("UPDATE mediatbl SET genres = ? WHERE _id = ?", new Object[]{String.valueOf(data.valueAt(i)), data.keyAt(i)});
        }
        return null;
    }

    @Override
    public boolean isTransactional() {
        return true;
    }
}
