/*
 * Opens a SQLite database whose single table depends on the variant chosen at construction,
 * creating it fresh in onCreate or bringing an older schema forward in onUpgrade. The playlist
 * methods write and read the music_playlist table. Each of these methods opens its own database
 * handle and releases it, together with any cursor, in a finally block. The static queryVideos
 * reads videotbl through a database the caller supplies and turns each row into a MediaItem.
 * Exceptions are caught inside every data method, which then returns false or whatever was
 * collected before the error.
 */
package app.media.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import app.util.AppUtils;
import app.util.Logger;

import app.backup.BackupData;
import app.backup.DatabaseDirContext;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MediaDatabaseHelper extends SQLiteOpenHelper {

    // Selects the table set: 0 and default = gift, 1 = music_playlist, 2 = videotbl
    public final int variant;

    /**
     * The variant should match the name and version passed in. Any value other than 1 or 2 follows
     * the same path as 0 in onCreate, but onUpgrade gives 0 and other values separate upgrade
     * steps.
     */
    public MediaDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, int variant) {
        super(context, name, factory, version);
        this.variant = variant;
    }

    /**
     * Writes one music_playlist row per path in each BackupData's list inside one transaction, so
     * rows are committed only if the loop finishes. Returns true on completion, including for an
     * empty SparseArray, and false if any exception is thrown. db.insert reports a failed row by
     * returning -1 rather than throwing, so a rejected row does not change the result.
     */
    public boolean savePlaylists(SparseArray<BackupData> playlist) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();

            // One ContentValues object is reused for every row. Clearing it first stops an
            // album_pic value from one playlist carrying over to a later playlist that has no
            // picture.
            ContentValues values = new ContentValues();

            for (int i = 0; i < playlist.size(); i++) {
                BackupData data = playlist.valueAt(i);
                // The list is cast to a list of strings, so a non-string element throws, the
                // transaction is not marked successful, and the method returns false.
                for (String s : (ArrayList<String>) data.list) {
                    values.clear();
                    values.put("name", data.name);
                    values.put("path", s);
                    if (data.albumPicture != null) {
                        values.put("album_pic", data.albumPicture);
                    }
                    db.insert("music_playlist", null, values);
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception exception) {
            boolean inCompany = Logger.inCompany;
            return false;
        } finally {
            AppUtils.closeCursorAndDb(null, db);
        }
    }

    /**
     * Groups every stored path under its playlist name. For rows (A, p1), (B, p2), (A, p3) the
     * result is A→[p1, p3] and B→[p2]. An empty table gives an empty map. If an error occurs
     * partway through, the map holds only the rows read before it.
     */
    public HashMap getPlaylistMap() {
        HashMap result = new HashMap();
        Cursor cursor = null;
        SQLiteDatabase readableDatabase = null;
        try {
            readableDatabase = getReadableDatabase();
            cursor = readableDatabase.rawQuery("select name, path from music_playlist", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(0);
                    String path = cursor.getString(1);
                    List list = (List) result.get(name);
                    if (list == null) {
                        list = new ArrayList();
                        result.put(name, list);
                    }
                    list.add(path);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
        } finally {
            AppUtils.closeCursorAndDb(cursor, readableDatabase);
        }
        return result;
    }

    /**
     * Returns one BackupData per distinct playlist name, ordered by _id. Its list is not filled:
     * the version field holds count(path) for that name. With two rows for A and one for B, the
     * result is A with version 2 and B with version 1.
     */
    public ArrayList getPlaylists() {
        ArrayList playlist = new ArrayList();
        Cursor cursor = null;
        SQLiteDatabase readableDatabase = null;
        try {
            readableDatabase = getReadableDatabase();
            cursor = readableDatabase.rawQuery("select name, album_pic, count(path) from music_playlist group by name order by _id", null);
            if (cursor != null) {
                BackupData backupData;
                while (cursor.moveToNext()) {
                    backupData = new BackupData();
                    backupData.name = cursor.getString(0);
                    backupData.albumPicture = cursor.getString(1);
                    backupData.version = cursor.getInt(2);
                    playlist.add(backupData);
                }
            }
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
        } finally {
            AppUtils.closeCursorAndDb(cursor, readableDatabase);
        }
        return playlist;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        switch (this.variant) {
            case 0:
                db.execSQL("CREATE TABLE IF NOT EXISTS gift (_id INTEGER PRIMARY KEY AUTOINCREMENT,_index INTEGER DEFAULT 0,package TEXT UNIQUE NOT NULL, title TEXT, details TEXT, icon TEXT, url TEXT, poster TEXT, clicked INTEGER DEFAULT 0, submitted INTEGER DEFAULT 0, " +
                        "r_count INTEGER DEFAULT 0, d_count INTEGER DEFAULT 0, l_count INTEGER DEFAULT 0, s_count INTEGER DEFAULT 0, i_count INTEGER DEFAULT 0, b_count INTEGER DEFAULT 0, version TEXT, type TEXT, target TEXT" +
                        " )");
                break;
            case 1:
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS music_playlist (_id INTEGER PRIMARY KEY autoincrement," +
                                "name TEXT NOT NULL," +
                                "path TEXT," +
                                "album_pic TEXT)");
                break;
            case 2:
                db.execSQL(
                        "create table if not exists videotbl (" +
                                "_id integer primary key " +
                                ",name text not null " +
                                ",duration int not null " +
                                ",size long " +
                                ",path text not null " +
                                ",resolution long " +
                                ",datetaken long " +
                                ",bucketId integer " +
                                ",bucketName text " +
                                ",width integer " +
                                ",height integer " +
                                ",recentPlayTime long " +
                                ",rememberTime integer)");
                break;
            default:
                db.execSQL("CREATE TABLE IF NOT EXISTS gift (_id INTEGER PRIMARY KEY AUTOINCREMENT,_index INTEGER DEFAULT 0,package TEXT UNIQUE NOT NULL, title TEXT, details TEXT, icon TEXT, url TEXT, poster TEXT, clicked INTEGER DEFAULT 0, submitted INTEGER DEFAULT 0, " +
                        "r_count INTEGER DEFAULT 0, d_count INTEGER DEFAULT 0, l_count INTEGER DEFAULT 0, s_count INTEGER DEFAULT 0, i_count INTEGER DEFAULT 0, b_count INTEGER DEFAULT 0, version TEXT, type TEXT, target TEXT" +
                        " )");
                break;
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades are keyed on the variant first and the old version second. Each variant has its
        // own version history.
        switch (this.variant) {
            case 0:
                // For variant 0, anything below version 2 gets all four later gift columns at
                // once.
                if (oldVersion < 2) {
                    db.execSQL("ALTER TABLE gift ADD s_count INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE gift ADD i_count INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE gift ADD b_count INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE gift ADD target TEXT");
                }
                break;
            case 1: {
                // Add the album_pic column only when the existing table lacks it
                Cursor c = null;
                boolean hasAlbumPic = false;
                try {
                    // LIMIT 0 returns no rows but still exposes the column names, so the check
                    // costs nothing on a large table. If the query throws, hasAlbumPic stays false
                    // and the ALTER below is still attempted.
                    c = db.rawQuery("SELECT * FROM music_playlist LIMIT 0", null);
                    hasAlbumPic = c != null && c.getColumnIndex("album_pic") != -1;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    AppUtils.closeCursor(c);
                }
                if (!hasAlbumPic) {
                    db.execSQL("ALTER TABLE music_playlist ADD album_pic TEXT");
                }
                break;
            }
            case 2:
                // Only an upgrade from exactly version 1 adds rememberTime. Any other old version
                // leaves videotbl unchanged.
                if (oldVersion == 1) {
                    db.execSQL("ALTER TABLE videotbl ADD rememberTime integer default 0");
                }
                break;
            default:
                // The steps below run cumulatively. Upgrading from version 3, for example, skips
                // the first block but runs the <4, <5 and <6 blocks in order. That drops
                // gift_strings and adds s_count, i_count, b_count and target.
                if (oldVersion < 2) {
                    // A failure adding the type column is swallowed so that the later steps in
                    // this upgrade still run.
                    try {
                        db.execSQL("ALTER TABLE gift ADD type text");
                    } catch (SQLException ignored) {
                    }
                }

                if (oldVersion < 4) {
                    db.execSQL("DROP TABLE IF EXISTS gift_strings");
                    db.execSQL("ALTER TABLE gift ADD s_count INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE gift ADD i_count INTEGER DEFAULT 0");
                }

                if (oldVersion < 5) {
                    db.execSQL("ALTER TABLE gift ADD b_count INTEGER DEFAULT 0");
                }

                if (oldVersion < 6) {
                    db.execSQL("ALTER TABLE gift ADD target TEXT");
                }
                break;
        }
    }

    /**
     * Fixes version 2 and variant 1, so this constructor always opens a music_playlist database.
     * It passes no cursor factory.
     */
    public MediaDatabaseHelper(DatabaseDirContext context, String name) {
        super(context, name, null, 2);
        variant = 1;
    }

    /**
     * The caller owns db and must keep it open; only the cursor is closed here. An empty table or
     * a query error yields an empty list, or the items read before the error.
     */
    public static ArrayList queryVideos(SQLiteDatabase db) {
        ArrayList localVideos = new ArrayList();
        Cursor cursor = null;
        try {
            // Fields are read by position in this projection. Any column added here must also be
            // read at the matching index below.
            cursor = db.query("videotbl", new String[]{"_id", "name", "duration", "size", "path", "datetaken", "width", "height", "recentPlayTime", "rememberTime"}, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MediaItem item = new MediaItem();
                    item.position = cursor.getInt(0);
                    item.title = cursor.getString(1);
                    // Index 2 is the duration column and is stored in albumId. In the same way,
                    // width, height, recentPlayTime and rememberTime go into playCount,
                    // orderIndex, dateAdded and subtitleIndex.
                    item.albumId = cursor.getInt(2);
                    item.size = cursor.getLong(3);
                    item.path = cursor.getString(4);
                    item.dateModified = cursor.getLong(5);
                    item.playCount = cursor.getInt(6);
                    item.orderIndex = cursor.getInt(7);
                    item.dateAdded = cursor.getLong(8);
                    item.subtitleIndex = cursor.getInt(9);
                    localVideos.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (!Logger.inCompany) {

            }
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return localVideos;
    }
}
