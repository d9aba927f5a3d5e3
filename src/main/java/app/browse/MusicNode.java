/*
 * A leaf node of the browse tree that carries one Music entry and never reports itself as a
 * folder.
 */
package app.browse;

import com.prisario.music.entity.Music;

public final class MusicNode extends FileNode {
    public Music music;

    public MusicNode(FolderNode parent) {
        super(parent);
    }

    @Override
    public final boolean isFolder() {
        return false;
    }
}
