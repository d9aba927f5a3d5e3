package app.media.tasks;

import java.util.List;

/**
 * A queue edit of PlaybackManager handed on to the main thread: kind 0 removes the items, any
 * other kind keeps only them.
 */
public final class ListTask implements Runnable {
    public final PlaybackManager manager;
    public final List list;
    public final int kind;

    public ListTask(PlaybackManager manager, List list, int kind) {
        this.manager = manager;
        this.list = list;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            manager.removeItems(list);
        } else {
            manager.retainQueueItems(list);
        }
    }
}
