package app.util2;

import java.io.File;

/**
 * The app's storage folders (lyrics, downloads, backups, skins, ...): a configured path of
 * {@link StoragePaths} is made on first use and handed back with its trailing slash, so a file
 * name can be appended. The name is the folder's plain name ("Lyrics", "Downloads").
 */
public final class FileStorage {

    /** Read by callers before a path is asked for, to have the class ready. */
    public static int state;

    private FileStorage() {
    }

    public static String resolveDir(String path, String name) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return path;
    }
}
