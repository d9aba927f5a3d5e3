/*
 * The list, index and mode are fixed when the task is built. On run they are passed unchanged to
 * PlaybackManager.setQueueItems.
 */
package app.media.tasks;

import java.util.List;

/** PlaybackManager.setQueueItems handed on to the main thread. */
public final class ItemTask implements Runnable {
    public final PlaybackManager manager;
    public final List list;
    public final int index;
    public final int mode;

    public ItemTask(PlaybackManager manager, List list, int index, int mode) {
        this.manager = manager;
        this.list = list;
        this.index = index;
        this.mode = mode;
    }

    @Override
    public final void run() {
        manager.setQueueItems(list, index, mode);
    }
}
