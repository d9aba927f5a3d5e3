/*
 * Base node of the browse tree. Each node records its parent, path, display name, and the chain of
 * names from the root down to itself. Two nodes count as equal when their paths match.
 */
package app.browse;

import app.util.AppUtils;

import java.util.ArrayList;

public abstract class FileNode {

    public final ArrayList nameChain = new ArrayList();
    public final FolderNode parent;
    public String path;
    public String name;

    public FileNode(FolderNode parentNode) {
        this.parent = parentNode;
        if (parentNode != null) {
            this.nameChain.addAll(parentNode.nameChain);
        }
        // The name is still null here, so the chain ends in a null slot until rename fills it in.
        this.nameChain.add(this.name);
    }

    public abstract boolean isFolder();

    public final void rename(String newName) {
        this.name = newName;
        // This overwrites only this node's own last slot. Children created earlier copied the
        // chain, so they keep the old name.
        this.nameChain.set(this.nameChain.size() - 1, newName);
    }

    @Override
    public final boolean equals(Object other) {
        return this == other || (other instanceof FileNode && AppUtils.objectEquals(this.path, ((FileNode) other).path));
    }
}
