/*
 * Pairs a file path with a charset, which is detected from the file when none is given, and offers
 * two uses. As a MusicPredicate, test rewrites a matching song's genre field. As a MusicFilter,
 * openReader opens the file as text in that charset. Reading goes through the MediaStore when the
 * file exists but cannot be read directly.
 */
package app.dialog;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.player3.MusicPredicate;
import app.source.MusicFilter;
import app.util.ActivityTracker;
import app.util.AppUtils;

import com.prisario.music.entity.Music;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import lyric.PathUtils;

public final class FileSource implements MusicPredicate, MusicFilter {
    public final String path;
    public final String charset;
    public FileSource(String path) {
        // PathUtils.detectCharset runs once here, so every later openReader call reuses its
        // result.
        String charset = PathUtils.detectCharset(path);
        this.path = path;
        this.charset = charset;
    }
    public FileSource(String path, String charset) {
        this.path = path;
        this.charset = charset;
    }

    @Override
    public boolean test(Music music) {
        // Matches only when the song's genre string equals path exactly. On a match, genre is
        // overwritten with charset, so the predicate changes the song it tests.
        if (path.equals(music.genre)) {
            music.genre = charset;
            return true; }
        return false;
    }

    /** Returns a new {@link BufferedReader} for reading */
    @Override
    public BufferedReader openReader() throws FileNotFoundException, UnsupportedEncodingException {
        String path = this.path;
        File file = new File(path);
        String charset = this.charset;
        Context context;
        // An existing but unreadable file is opened through the MediaStore instead
        if (file.exists() && !file.canRead()) {
            context = ActivityTracker.getInstance().getApplication();
            Uri contentUri = MediaStore.Files.getContentUri("external");
            Cursor cursor = null;
            try {
                // Looks up the external MediaStore row whose _data column equals the path and
                // reads only its _id column, which becomes the content URI opened below.
                cursor = context.getContentResolver().query(contentUri, new String[] {
                        "_id"
                }, "_data=?", new String[] {
                        path
                }, null);
                // When no row matches, control falls through to the plain FileInputStream below,
                // which can then fail with FileNotFoundException.
                if (cursor.moveToFirst()) {
                    Uri fileUri = ContentUris.withAppendedId(contentUri, cursor.getInt(0));
                    InputStream inputStream = context.getContentResolver().openInputStream(fileUri);
                    return new BufferedReader(new InputStreamReader(inputStream, charset));
                }
            } finally {
                // Runs on every path, including after the return above; the input stream is
                // already open by then, so closing the cursor does not end the returned reader.
                AppUtils.closeCursor(cursor);
            }
        }
        FileInputStream stream = new FileInputStream(file);
        return new BufferedReader(new InputStreamReader(stream, charset));
    }
}
