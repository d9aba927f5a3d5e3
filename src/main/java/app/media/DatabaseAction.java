package app.media;

import android.database.sqlite.SQLiteDatabase;

/**
 * One read or write on the video library database, run by {@link MediaManager}.
 */
public interface DatabaseAction {
    Object execute(SQLiteDatabase db);

    /** True when the action's writes must run inside one transaction. */
    default boolean isTransactional() {
        return false;
    }
}
