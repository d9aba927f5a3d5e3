package actions;

import app.media.browse.FileEntry;
import app.media.browse.StorageFileEntry;

import com.bumptech.glide.CommonHelpers;

import java.io.File;
import java.util.Locale;

/**
 * What the lyric file browser lists of a folder: its sub-folders and its .lrc files; hidden names
 * are left out.
 */
public final class FileSortComparator extends CommonHelpers {
    public final int kind;

    public FileSortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public FileEntry createEntry(FileEntry parent, File file) {
        String name = file.getName();
        if (name.startsWith(".")) {
            return null;
        }
        boolean folder = file.isDirectory();
        if (!folder && !name.toLowerCase(Locale.ROOT).endsWith(".lrc")) {
            return null;
        }
        // A lyric file is a StorageFileEntry, what the rows take as a pick; its path is the file itself.
        FileEntry entry = folder ? new FileEntry(parent) : new StorageFileEntry(parent);
        entry.setName(name);
        entry.setPath(file.getAbsolutePath());
        entry.isFolder = folder;
        return entry;
    }
}
