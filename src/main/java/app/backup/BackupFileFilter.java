/*
 * Accepts a file only when its name starts with "backup_" and ends with ".db", case-sensitively;
 * directories are judged by name too.
 */
package app.backup;

import java.io.File;
import java.io.FileFilter;

public final class BackupFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        String name = file.getName();
        return name.startsWith("backup_") && name.endsWith(".db");
    }
}
