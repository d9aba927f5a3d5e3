package app.media;

import android.database.sqlite.SQLiteDatabase;

import app.library.MusicDatabaseHelper;
import app.util.ActivityTracker;

/**
 * Runs {@link DatabaseAction}s on the video library database ("videoPlayer_video.db"), one at a
 * time, and hands back what each returned. A failed action gives a null result.
 */
public final class MediaManager {
    private static MediaManager instance;

    public final MusicDatabaseHelper helper;

    private MediaManager() {
        helper = new MusicDatabaseHelper(ActivityTracker.getInstance().getApplication(), 1);
    }

    public static synchronized MediaManager getInstance() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }

    public synchronized Result execute(DatabaseAction action) {
        Result result = new Result();
        SQLiteDatabase db = null;
        boolean transaction = false;
        try {
            db = helper.getWritableDatabase();
            if (action.isTransactional()) {
                db.beginTransaction();
                transaction = true;
            }
            result.set(action.execute(db));
            if (transaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // A failed write leaves the library as it was.
        } finally {
            if (transaction) {
                db.endTransaction();
            }
        }
        return result;
    }

    public Result query(DatabaseAction action) {
        return execute(action);
    }

    public Result submit(DatabaseAction action) {
        return execute(action);
    }

    public Result post(DatabaseAction action) {
        return execute(action);
    }

    public Result dispatch(DatabaseAction action) {
        return execute(action);
    }

    /** What an action returned; the callers read it as result, data or value. */
    public static final class Result {
        public Object result;
        public Object data;
        public Object value;

        void set(Object o) {
            result = o;
            data = o;
            value = o;
        }
    }
}
