/*
 * Saves an edited audio file through MediaStore. openStream inserts an audio row named after the
 * music's file, marked pending, and returns that row's output stream. configure closes the stream,
 * then publishes the row on success or deletes it on failure. The row's uri is kept between the
 * two calls, so configure must follow openStream on the same instance.
 */
package app.lyric;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import app.io.StreamOpener;
import app.util.ActivityTracker;
import app.util.AppUtils;

import com.prisario.music.entity.Music;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * Writes the editor's cut audio through MediaStore (API 30 and later). The new row stays pending
 * while it is written; configure publishes it on success and removes it on failure.
 */
public final class MediaStoreOpener implements StreamOpener {
    public Music music;
    /** The path of the source file the cut was taken from. */
    public String path;
    private Uri uri;

    private static ContentResolver resolver() {
        return ActivityTracker.getInstance().getApplication().getContentResolver();
    }

    @Override
    public OutputStream openStream() throws FileNotFoundException {
        File file = new File(music.folderPath);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String parent = file.getParent() == null ? "" : file.getParent();
        ContentValues values = new ContentValues();
        values.put("_display_name", file.getName());
        values.put("title", music.title);
        values.put("mime_type", "audio/mpeg");
        // The parent folder relative to external storage, or Music/ if it lies elsewhere; for
        // example, parent /storage/emulated/0/Music/Cuts gives Music/Cuts/.
        values.put("relative_path", parent.startsWith(root) ? parent.substring(root.length()).replaceFirst("^/", "") + "/" : "Music/");
        values.put("is_pending", 1);
        uri = resolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // A failed insert is reported to the caller as a file that could not be opened.
        if (uri == null) {
            throw new FileNotFoundException(music.folderPath);
        }
        return resolver().openOutputStream(uri);
    }

    @Override
    public void configure(OutputStream os, boolean success) {
        AppUtils.closeStream(os);
        // A null uri means no row was inserted, so there is nothing to publish or delete; the
        // stream is still closed first.
        if (uri == null) {
            return;
        }
        if (success) {
            ContentValues values = new ContentValues();
            values.put("is_pending", 0);
            resolver().update(uri, values, null, null);
        } else {
            resolver().delete(uri, null, null);
        }
    }
}
