package video;

import app.media.browse.FileEntry;
import app.media.browse.StorageFileEntry;

import com.bumptech.glide.CommonHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import subtitle2.SubtitleTask;

/**
 * What the subtitle file browser lists of a folder: its sub-folders and the subtitle files it can
 * read; hidden names are left out.
 */
public final class FileSystemSource extends CommonHelpers {
    public final ArrayList extensions = SubtitleTask.getSubtitleExtensions(false);

    @Override
    public FileEntry createEntry(FileEntry parent, File file) {
        String name = file.getName();
        if (name.startsWith(".")) {
            return null;
        }
        boolean folder = file.isDirectory();
        if (!folder) {
            int dot = name.lastIndexOf('.');
            if (dot < 0 || !extensions.contains(name.substring(dot).toLowerCase(Locale.ROOT))) {
                return null;
            }
        }
        // A subtitle file is a StorageFileEntry, what the rows take as a pick.
        FileEntry entry = folder ? new FileEntry(parent) : new StorageFileEntry(parent);
        entry.setName(name);
        // Folders keep the browser's trailing "/"; a file's path is the file itself.
        if (folder) {
            entry.setPath(file.getAbsolutePath());
        } else {
            entry.path = file.getAbsolutePath();
        }
        entry.isFolder = folder;
        return entry;
    }
}
