/*
 * A plain holder that pairs a backup file with its name, its items and its size.
 */
package app.backup;

import java.io.File;
import java.util.ArrayList;

public final class BackupFile {
    public File file;
    public String name;
    public ArrayList items;
    public long size;
}
