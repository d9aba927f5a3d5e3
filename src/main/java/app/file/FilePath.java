package app.file;

import android.net.Uri;

/**
 * A file that a file operation works on: its path, and its MediaStore Uri where it has one.
 */
public interface FilePath {

    String getPath();

    /** The file's content Uri, or null when the media library doesn't hold it. */
    Uri getUri(int type);
}
