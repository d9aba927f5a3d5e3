/*
 * A node of the browsed tree, with a path, a display name, optional children and a scroll position
 * saved for it. Each entry copies its parent's pathNames at construction and adds one slot of its
 * own, giving the names from the top of the tree down to itself. Equality and hash use only the
 * path.
 */
package app.media.browse;

import java.util.ArrayList;
import java.util.List;

public class FileEntry {
    public String name;
    public String path;
    public List children;
    public boolean isFolder;
    public boolean isLoaded;
    public int scrollPosition;
    public int scrollOffset;
    public int iconRes;
    public final ArrayList pathNames = new ArrayList<>();
    public final FileEntry parent;

    public FileEntry(FileEntry fileEntry) {
        this.parent = fileEntry;
        if (fileEntry != null) {
            this.pathNames.addAll(fileEntry.pathNames);
        }
        // name is still null at this point, so this adds a placeholder slot that setName fills
        // later.
        this.pathNames.add(this.name);
    }

    public final void setPath(String path) {
        // Plain entries always end with a slash, so "/sdcard" becomes "/sdcard/". StorageFileEntry
        // keeps the path exactly as given.
        if (!(this instanceof StorageFileEntry) && !path.endsWith("/")) {
            path = path + '/';
        }
        this.path = path;
    }

    public final void setName(String name) {
        this.name = name;
        ArrayList arrayList = this.pathNames;
        // Only this entry's own slot changes; children created earlier keep the copy they took.
        arrayList.set(arrayList.size() - 1, name);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Because classes must match exactly, a FileEntry never equals a StorageFileEntry with the
        // same path. Names and parents are ignored, and two null paths count as equal.
        if (obj != null && getClass() == obj.getClass()) {
            FileEntry fileEntry = (FileEntry) obj;
            String path = this.path;
            String otherPath = fileEntry.path;
            if (path != null) {
                return path.equals(otherPath);
            }
            if (otherPath == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        String path = this.path;
        if (path != null) {
            return path.hashCode();
        }
        return 0;
    }
}
