package actions;

import app.media.browse.FileEntry;

import com.bumptech.glide.c_2;

import java.io.File;
import java.util.Locale;

/**
 * What the lyric file browser lists of a folder: its sub-folders and its .lrc files; hidden names
 * are left out.
 */
public final class FileSortComparator extends c_2 {
    public final int kind;

    public FileSortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public FileEntry D(FileEntry parent, File file) {
        String name = file.getName();
        if (name.startsWith(".")) {
            return null;
        }
        boolean folder = file.isDirectory();
        if (!folder && !name.toLowerCase(Locale.ROOT).endsWith(".lrc")) {
            return null;
        }
        FileEntry entry = new FileEntry(parent);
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
