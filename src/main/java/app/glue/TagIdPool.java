package app.glue;

import app.concurrent.UniqueTag;

import java.util.ArrayList;

/**
 * Gives each tag a message id while it is held: the same tag gets the same id until that id is
 * released, and a new tag gets a fresh UniqueTag id.
 */
public final class TagIdPool {
    public final ArrayList<UniqueTag> tags;

    public TagIdPool(int capacity) {
        this.tags = new ArrayList<>(capacity);
    }

    public synchronized int obtainId(String tag) {
        for (UniqueTag uniqueTag : tags) {
            if (uniqueTag.tag.equals(tag)) {
                return uniqueTag.id;
            }
        }
        UniqueTag uniqueTag = new UniqueTag(tag);
        tags.add(uniqueTag);
        return uniqueTag.id;
    }

    public synchronized void releaseId(int id) {
        for (int i = tags.size() - 1; i >= 0; i--) {
            if (tags.get(i).id == id) {
                tags.remove(i);
            }
        }
    }
}
