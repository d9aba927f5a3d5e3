package app.clip;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.appwall.AppWallManager;
import app.cache.CacheKeyGenerator;
import app.library.MusicDao;
import app.ui.music.MusicIndexController;

import com.prisario.appwall.GiftEntity;

import java.io.File;
import java.util.List;

/**
 * Writes the gift wall's display counters back to the gift table (AppWallManager's store). The
 * counter is named by a MusicDao holding "rate" (r_count) or "sidebar" (s_count); any other
 * counter (a PlaylistRefreshEvent) marks the gift submitted.
 */
public final class ClipDataBuilderApi31 {
    private static volatile ClipDataBuilderApi31 instance;

    public static ClipDataBuilderApi31 getInstance() {
        if (instance == null) {
            synchronized (ClipDataBuilderApi31.class) {
                if (instance == null) {
                    instance = new ClipDataBuilderApi31();
                }
            }
        }
        return instance;
    }

    /** Makes sure the cache folder an icon's file goes to exists. */
    public static void prepare(String icon) {
        String path = CacheKeyGenerator.getCachePath(icon);
        if (path != null) {
            File dir = new File(path).getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /** Writes the counter of every gift in the list (a reset batch) in one transaction. */
    public void removeMusics(List list, Object counter) {
        MusicIndexController store = AppWallManager.getInstance().database;
        SQLiteDatabase db = null;
        try {
            db = store.openDatabase();
            db.beginTransaction();
            for (Object item : list) {
                write(db, (GiftEntity) item, counter);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // a failed write leaves the stored counters as they were
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
            }
            store.closeDatabase();
        }
    }

    /** Writes the counter of one gift. */
    public void submit(GiftEntity entity, Object counter) {
        MusicIndexController store = AppWallManager.getInstance().database;
        try {
            write(store.openDatabase(), entity, counter);
        } catch (Exception e) {
            // a failed write leaves the stored counter as it was
        } finally {
            store.closeDatabase();
        }
    }

    private static void write(SQLiteDatabase db, GiftEntity entity, Object counter) {
        Object name = counter instanceof MusicDao ? ((MusicDao) counter).target : null;
        ContentValues values = new ContentValues();
        if ("rate".equals(name)) {
            values.put("r_count", entity.rateCount);
        } else if ("sidebar".equals(name)) {
            values.put("s_count", entity.sidebarCount);
        } else {
            values.put("submitted", 1);
        }
        db.update("gift", values, "package = ?", new String[]{entity.packageName});
    }
}
