package standin;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Android's MediaStore provider (authority "media"), which Robolectric doesn't have. It keeps an in-memory
 * SQLite table of the files under the folder that the system property "media" names and, as the phone's scanner does,
 * brings it up to date whenever it is asked: a new file gets a row, a file whose size or time changed (one the app
 * wrote) is read again, a row whose file is gone is dropped. A row's type (audio, video, image) follows its file's
 * name, as the phone's scanner types it. Audio and video files get their duration and size, audio its title, artist,
 * album, genre, year and track from their tags (MediaInfo). It answers the app's queries
 * (projection, selection with args, sort order, query-argument limit) on the files, audio and video tables, a row by
 * id, the genres, a genre's members and an audio file's genres (songs and videos only to an app that may read them,
 * READ_MEDIA_AUDIO and READ_MEDIA_VIDEO); it opens a row's file, and an album's art (audio/albumart/ID) as the picture
 * embedded in a song of the album (FileNotFoundException where none has one); it inserts rows (creating the
 * file), updates them (a new display name or relative path moves the file) and deletes them with their files.
 * MediaStore.createDeleteRequest and createWriteRequest get, as on the phone, a PendingIntent for the system's
 * confirmation: sent (the person allowed), it deletes the files and their rows, or grants the write (updates are
 * answered as for an app that holds the grant).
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
    private File root;
    private final Map<String, Long> ids = new HashMap<>();
    /** The broadcast that the confirmation's PendingIntent sends to this provider. */
    private final String action = "standin.media.CONFIRMED." + System.identityHashCode(this);
    private int requests;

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
        root = folder != null ? new File(folder) : null;
        sync();
        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                confirmed(intent);
            }
        }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        return true;
    }

    /** The table as the folder stands now: rows for new files, changed files read again, rows of gone files dropped. */
    private synchronized void sync() {
        Map<String, long[]> rows = new HashMap<>();
        try (Cursor cursor = db.query("files", new String[]{"_data", "_id", "_size", "date_modified"}, "_data NOT NULL",
                null, null, null, null)) {
            while (cursor.moveToNext()) {
                rows.put(cursor.getString(0), new long[]{cursor.getLong(1), cursor.getLong(2), cursor.getLong(3)});
            }
        }
        List<File> files = new ArrayList<>();
        if (root != null) {
            walk(root, files);
        }
        for (File file : files) {
            if (!rows.containsKey(file.getAbsolutePath())) {
                scan(file, 0);
            }
        }
        for (Map.Entry<String, long[]> row : rows.entrySet()) {
            File file = new File(row.getKey());
            long[] known = row.getValue();
            if (!file.isFile()) {
                db.delete("files", "_id = ?", new String[]{String.valueOf(known[0])});
                db.delete("members", "audio_id = ?", new String[]{String.valueOf(known[0])});
            } else if (known[1] != file.length() || known[2] != file.lastModified() / 1000) {
                scan(file, known[0]);
            }
        }
    }

    private static void walk(File file, List<File> files) {
        File[] children = file.listFiles();
        if (children == null) {
            files.add(file);
            return;
        }
        for (File child : children) {
            walk(child, files);
        }
    }

    /** Reads the file into a new row (id 0) or into the row with this id. */
    private void scan(File file, long id) {
        String name = file.getName();
        String mime = URLConnection.guessContentTypeFromName(name);
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        int type = List.of("mp3", "wav", "flac", "ogg", "oga", "m4a", "aac", "opus", "ape", "wma").contains(ext) ? 2
                : List.of("mp4", "mkv", "3gp", "avi", "webm", "mov", "flv", "ts").contains(ext) ? 3
                : mime != null && mime.startsWith("image/") ? 1 : 0;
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
        MediaInfo info = type < 2 ? null : MediaInfo.read(file);
        if (info != null) {
            row.put("duration", info.durationMs);
        }
        String genre = null;
        if (type == 2) {
            String artist = info != null && info.artist != null ? info.artist : "<unknown>";
            String album = info != null && info.album != null ? info.album : file.getParentFile().getName();
            row.put("artist", artist);
            row.put("artist_id", id("artist:" + artist));
            row.put("album", album);
            row.put("album_id", id("album:" + album));
            row.put("is_music", 1);
            row.put("is_ringtone", 0);
            if (info != null && info.title != null) {
                row.put("title", info.title);
            }
            genre = info != null ? info.genre : null;
            row.put("genre", genre);
            row.put("year", info != null && info.year > 0 ? info.year : null);
            row.put("track", info != null ? info.track : 0);
        }
        if (id == 0) {
            id = db.insert("files", null, row);
        } else {
            db.update("files", row, "_id = ?", new String[]{String.valueOf(id)});
            db.delete("members", "audio_id = ?", new String[]{String.valueOf(id)});
        }
        if (genre != null) {
            ContentValues value = new ContentValues();
            value.put("name", genre);
            db.insertWithOnConflict("genres", null, value, SQLiteDatabase.CONFLICT_IGNORE);
            db.execSQL("INSERT INTO members SELECT ?, _id FROM genres WHERE name = ?", new Object[]{id, genre});
        }
    }

    private long id(String key) {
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
        sync();
        // The internal volume holds no files here.
        if (uri.getPathSegments().get(0).equals("internal")) {
            selection = DatabaseUtils.concatenateWhere(selection, "0");
        }
        // An app lists songs or videos only while it may read them.
        for (String type : new String[]{"audio", "video"}) {
            if (target[0].matches("files|audio|video") && getContext().checkCallingOrSelfPermission(
                    "android.permission.READ_MEDIA_" + type.toUpperCase()) != PackageManager.PERMISSION_GRANTED) {
                selection = DatabaseUtils.concatenateWhere(selection, "media_type != ?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{String.valueOf(TYPES.get(type))});
            }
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
        if (uri.getPath().matches("/\\w+/audio/albumart/\\d+")) {
            return albumArt(uri);
        }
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

    /** An album's art (audio/albumart/ID) as the phone serves it: the picture embedded in a song of the album. */
    private ParcelFileDescriptor albumArt(Uri uri) throws FileNotFoundException {
        try (Cursor cursor = query(MediaStore.Audio.Media.getContentUri(uri.getPathSegments().get(0)),
                new String[]{"_data"}, "album_id = ?", new String[]{uri.getLastPathSegment()}, null)) {
            while (cursor.moveToNext()) {
                MediaInfo info = MediaInfo.read(new File(cursor.getString(0)));
                if (info != null && info.picture != null) {
                    File file = File.createTempFile("albumart", null);
                    file.deleteOnExit();
                    java.nio.file.Files.write(file.toPath(), info.picture);
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
        } catch (java.io.IOException e) {
            throw new FileNotFoundException(e.toString());
        }
        throw new FileNotFoundException("No album art for " + uri);
    }

    /** A row for a new file, which is made: one given by its folder and name (no _data) goes under external storage. */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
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
        if (row.getAsString("_data") != null) {
            File file = new File(row.getAsString("_data"));
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (java.io.IOException e) {
                return null;
            }
        }
        long id = db.insert("files", null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    /** Updates the rows; a new display name or relative path moves the row's file, which is then read again. */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        if (target == null || !(target[0].equals("files") || TYPES.containsKey(target[0]))) {
            return 0;
        }
        int rows = 0;
        if (values.containsKey("_display_name") || values.containsKey("relative_path")) {
            try (Cursor cursor = db.query("files", new String[]{"_id", "_data"}, typed(target, selection),
                    args(target, selectionArgs), null, null, null)) {
                while (cursor.moveToNext()) {
                    if (cursor.getString(1) == null) {
                        continue;
                    }
                    File from = new File(cursor.getString(1));
                    String folder = values.getAsString("relative_path");
                    String name = values.getAsString("_display_name");
                    File to = new File(folder != null ? new File(Environment.getExternalStorageDirectory(), folder)
                            : from.getParentFile(), name != null ? name : from.getName());
                    to.getParentFile().mkdirs();
                    if (!to.equals(from) && (to.exists() || !from.renameTo(to))) {
                        continue;
                    }
                    ContentValues row = new ContentValues(values);
                    row.put("_data", to.getPath());
                    db.update("files", row, "_id = ?", new String[]{cursor.getString(0)});
                    scan(to, cursor.getLong(0));
                    rows++;
                }
            }
        } else {
            rows = db.update("files", values, typed(target, selection), args(target, selectionArgs));
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    /** Deletes the rows and their files. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        if (target == null || !(target[0].equals("files") || TYPES.containsKey(target[0]))) {
            return 0;
        }
        int rows = 0;
        try (Cursor cursor = db.query("files", new String[]{"_id", "_data"}, typed(target, selection),
                args(target, selectionArgs), null, null, null)) {
            while (cursor.moveToNext()) {
                if (cursor.getString(1) != null) {
                    new File(cursor.getString(1)).delete();
                }
                db.delete("files", "_id = ?", new String[]{cursor.getString(0)});
                db.delete("members", "audio_id = ?", new String[]{cursor.getString(0)});
                rows++;
            }
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    /** The rows of a files, audio, video or images uri. */
    private static String typed(String[] target, String selection) {
        return DatabaseUtils.concatenateWhere(where(target, selection),
                TYPES.containsKey(target[0]) ? "media_type = " + TYPES.get(target[0]) : "1");
    }

    /**
     * MediaStore.createDeleteRequest and createWriteRequest: the PendingIntent of the system's confirmation, which the
     * system sends when the person allows.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"create_delete_request".equals(method) && !"create_write_request".equals(method)) {
            return super.call(method, arg, extras);
        }
        ClipData clip = extras.getParcelable("clip_data");
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        Intent intent = new Intent(action).setPackage(getContext().getPackageName()).putExtra("method", method)
                .putParcelableArrayListExtra("uris", uris);
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getBroadcast(getContext(), ++requests, intent,
                PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /** The person allowed: the files of a delete request go with their rows; a write request needs nothing more here. */
    private void confirmed(Intent intent) {
        if ("create_delete_request".equals(intent.getStringExtra("method"))) {
            for (Uri uri : intent.<Uri>getParcelableArrayListExtra("uris")) {
                delete(uri, null, null);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
