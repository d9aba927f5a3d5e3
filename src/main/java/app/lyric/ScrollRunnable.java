package app.lyric;

import app.media.browse.FileEntry;

import com.bumptech.glide.CommonHelpers;

import java.io.File;

/**
 * What the scan settings' folder tree lists of a folder (kind 1): its sub-folders only, for
 * picking a folder to scan; hidden names are left out.
 */
public final class ScrollRunnable extends CommonHelpers {
    public final int kind;

    public ScrollRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public FileEntry createEntry(FileEntry parent, File file) {
        String name = file.getName();
        if (name.startsWith(".") || !file.isDirectory()) {
            return null;
        }
        FileEntry entry = new FileEntry(parent);
        entry.setName(name);
        entry.setPath(file.getAbsolutePath());
        entry.isFolder = true;
        return entry;
    }
}
