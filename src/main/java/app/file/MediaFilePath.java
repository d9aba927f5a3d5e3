package app.file;

import android.net.Uri;

/**
 * A file that an operation moves or renames: the path it goes to besides the one it has.
 */
public interface MediaFilePath extends FilePath {

    String getNewPath();

    /** The file's content Uri in the collection the type names, or null. */
    Uri getMediaUri(int type);
}
