package app.mediastore;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.util.AppUtils;

/**
 * Finds a file's row in the media library by its path.
 */
public final class UriResolver {

    private UriResolver() {
    }

    /** The row id of the file at path in MediaStore's files table, or 0 when it has none. */
    public static long queryMediaId(Context context, String path) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            // no row
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return 0L;
    }

    /** The file's content Uri, or null when the library doesn't hold it. */
    public static Uri queryMediaUri(Context context, String path) {
        long id = queryMediaId(context, path);
        return id == 0L ? null : ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);
    }
}
