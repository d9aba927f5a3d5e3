/*
 * A folder node that holds its loaded children plus cached and loaded flags. The children and
 * loaded fields are read and written under the node's own monitor.
 */
package app.browse;

import java.util.List;

public final class FolderNode extends FileNode {
    public List children;
    public boolean cached;
    public boolean loaded;
    public int totalCount;
    public int startIndex;
    public int endIndex;

    public FolderNode(FolderNode parent) {
        super(parent);
    }

    @Override
    public final boolean isFolder() {
        return true;
    }

    /**
     * Returns the stored list reference itself, so callers share the same list.
     */
    public final List getChildren() {
        synchronized (this) {
            return this.children;
        }
    }

    public final void setChildren(List arrayList) {
        synchronized (this) {
            this.children = arrayList;
        }
    }

    public final void markLoaded() {
        synchronized (this) {
            this.loaded = true;
        }
    }
}
