package app.media.tasks;

import java.util.List;

import video.overlay.PlayerCallbacks;

/** Runs a queue update of a PlaybackManager on the main thread; kind 0 updates the current queue's items. */
public final class ListTaskRunner implements Runnable {
    public final PlaybackManager manager;
    public final List list;
    public final int kind;

    public ListTaskRunner(PlaybackManager manager, List list, int kind) {
        this.manager = manager;
        this.list = list;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            manager.handleChange(manager.currentQueue.updateItems(list, new PlayerCallbacks(9)));
        }
    }
}
