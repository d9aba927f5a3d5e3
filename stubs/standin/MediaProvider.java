package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Android's MediaStore provider (authority "media"), which Robolectric doesn't have. On creation it fills
 * an in-memory SQLite table of files by walking the folder that the system property "media" names: audio and video
 * files get their duration, and audio its title, artist, album and genre from their tags (MediaInfo). It answers the
 * app's queries (projection, selection with args, sort order, query-argument limit) on the files, audio and video
 * tables, a row by id, the genres, a genre's members and an audio file's genres; it opens a row's file, and inserts
 * and updates rows of the files, audio, video and images tables.
 */
public class MediaProvider extends ContentProvider {
    static final String COLUMNS = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
            + " _size INTEGER, mime_type TEXT, media_type INTEGER, duration INTEGER, date_added INTEGER,"
            + " date_modified INTEGER, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER, year INTEGER,"
            + " track INTEGER, is_music INTEGER, is_ringtone INTEGER, genre TEXT, bucket_id INTEGER,"
            + " bucket_display_name TEXT, relative_path TEXT, is_pending INTEGER, date_expires INTEGER, width INTEGER,"
            + " height INTEGER";
    static final Map<String, Integer> TYPES = Map.of("images", 1, "audio", 2, "video", 3);
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (" + COLUMNS + ")");
        db.execSQL("CREATE VIEW audio AS SELECT * FROM files WHERE media_type = 2");
        db.execSQL("CREATE VIEW video AS SELECT * FROM files WHERE media_type = 3");
        db.execSQL("CREATE VIEW images AS SELECT * FROM files WHERE media_type = 1");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE members (audio_id INTEGER, genre_id INTEGER)");
        db.execSQL("CREATE VIEW audio_genres AS SELECT genres._id AS _id, name, audio_id"
                + " FROM genres JOIN members ON genres._id = genre_id");
        String folder = System.getProperty("media");
        if (folder != null) {
            scan(new File(folder), new HashMap<>());
        }
        return true;
    }

    private void scan(File file, Map<String, Long> ids) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                scan(child, ids);
            }
            return;
        }
        String name = file.getName();
        String mime = URLConnection.guessContentTypeFromName(name);
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        int type = List.of("mp3", "wav", "flac", "ogg", "oga", "m4a", "aac", "opus", "ape", "wma").contains(ext) ? 2
                : List.of("mp4", "mkv", "3gp", "avi", "webm", "mov", "flv", "ts").contains(ext) ? 3 : 0;
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        row.put("_size", file.length());
        row.put("mime_type", mime != null ? mime : type == 2 ? "audio/" + ext : type == 3 ? "video/" + ext : null);
        row.put("media_type", type);
        row.put("date_added", file.lastModified() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("bucket_display_name", file.getParentFile().getName());
        row.put("bucket_id", file.getParent().hashCode());
        MediaInfo info = type == 0 ? null : MediaInfo.read(file);
        if (info != null) {
            row.put("duration", info.durationMs);
        }
        String genre = null;
        if (type == 2) {
            String artist = info != null && info.artist != null ? info.artist : "<unknown>";
            String album = info != null && info.album != null ? info.album : file.getParentFile().getName();
            row.put("artist", artist);
            row.put("artist_id", id(ids, "artist:" + artist));
            row.put("album", album);
            row.put("album_id", id(ids, "album:" + album));
            row.put("is_music", 1);
            row.put("is_ringtone", 0);
            if (info != null && info.title != null) {
                row.put("title", info.title);
            }
            genre = info != null ? info.genre : null;
            row.put("genre", genre);
        }
        long id = db.insert("files", null, row);
        if (genre != null) {
            ContentValues value = new ContentValues();
            value.put("name", genre);
            db.insertWithOnConflict("genres", null, value, SQLiteDatabase.CONFLICT_IGNORE);
            db.execSQL("INSERT INTO members SELECT ?, _id FROM genres WHERE name = ?", new Object[]{id, genre});
        }
    }

    private static long id(Map<String, Long> ids, String key) {
        return ids.computeIfAbsent(key, k -> (long) ids.size() + 1);
    }

    /** The table or view for the uri, and the row condition its path adds (an id), as {table, column, value}. */
    private static String[] target(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() < 2) {
            return null;
        }
        String joined = String.join("/", path.subList(1, path.size()));
        String id = path.get(path.size() - 1);
        if (joined.matches("(audio/media|video/media|images/media|file)/\\d+")) {
            return new String[]{path.get(1).equals("file") ? "files" : path.get(1), "_id", id};
        }
        if (joined.matches("audio/media/\\d+/genres")) {
            return new String[]{"audio_genres", "audio_id", path.get(3)};
        }
        if (joined.matches("audio/genres/\\d+/members")) {
            return new String[]{"members", "genre_id", path.get(3)};
        }
        switch (joined) {
            case "audio/media":
                return new String[]{"audio", null, null};
            case "video/media":
                return new String[]{"video", null, null};
            case "images/media":
                return new String[]{"images", null, null};
            case "file":
                return new String[]{"files", null, null};
            case "audio/genres":
                return new String[]{"genres", null, null};
            default:
                return null;
        }
    }

    private static String where(String[] target, String selection) {
        return target[1] == null ? selection : DatabaseUtils.concatenateWhere(selection, target[1] + " = ?");
    }

    private static String[] args(String[] target, String[] selectionArgs) {
        return target[1] == null ? selectionArgs
                : DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{target[2]});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] target = target(uri);
        if (target == null) {
            return null;
        }
        // The internal volume holds no files here.
        if (uri.getPathSegments().get(0).equals("internal")) {
            selection = DatabaseUtils.concatenateWhere(selection, "0");
        }
        Cursor cursor = db.query(target[0], projection, where(target, selection), args(target, selectionArgs), null,
                null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
        if (queryArgs == null || !queryArgs.containsKey(android.content.ContentResolver.QUERY_ARG_LIMIT)) {
            return super.query(uri, projection, queryArgs, signal);
        }
        Bundle args = new Bundle(queryArgs);
        int limit = args.getInt(android.content.ContentResolver.QUERY_ARG_LIMIT);
        args.remove(android.content.ContentResolver.QUERY_ARG_LIMIT);
        String sort = args.getString(android.content.ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        if (sort == null) {
            sort = android.content.ContentResolver.createSqlSortClause(args);
        }
        return query(uri, projection, args.getString(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION),
                args.getStringArray(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
                (sort != null ? sort : "_id") + " LIMIT " + limit);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(cursor.getString(0));
            if (mode.contains("w")) {
                file.getParentFile().mkdirs();
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** A row for a new file: one given by its folder and name (no _data) is placed under external storage. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] target = target(uri);
        if (target == null || target[1] != null || !(target[0].equals("files") || TYPES.containsKey(target[0]))) {
            return null;
        }
        ContentValues row = new ContentValues(values);
        if (TYPES.containsKey(target[0])) {
            row.put("media_type", TYPES.get(target[0]));
        }
        if (!row.containsKey("_data") && row.containsKey("_display_name")) {
            File folder = new File(Environment.getExternalStorageDirectory(), String.valueOf(row.get("relative_path")));
            row.put("_data", new File(folder, row.getAsString("_display_name")).getPath());
        }
        long id = db.insert("files", null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        if (target == null || !(target[0].equals("files") || TYPES.containsKey(target[0]))) {
            return 0;
        }
        String type = TYPES.containsKey(target[0]) ? "media_type = " + TYPES.get(target[0]) : "1";
        int rows = db.update("files", values, DatabaseUtils.concatenateWhere(where(target, selection), type),
                args(target, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
