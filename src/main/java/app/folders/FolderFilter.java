package app.folders;

import java.io.File;
import java.util.List;

/**
 * Tells whether a song's path lies in one of the folders the user chose to scan.
 */
public final class FolderFilter {
    private FolderFilter() {
    }

    /** True when path is inside one of the folder paths (at any depth). */
    public static boolean isInFolders(String path, List folders) {
        if (path == null) {
            return false;
        }
        for (Object folder : folders) {
            String dir = (String) folder;
            // The separator keeps /Music from matching /Music2.
            if (path.startsWith(dir.endsWith(File.separator) ? dir : dir + File.separator)) {
                return true;
            }
        }
        return false;
    }
}
