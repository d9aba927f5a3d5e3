/*
 * The list given when the task is built is passed to PlaybackManager.updateQueue on run. The
 * manager's queue changes only when the task runs.
 */
package app.media.tasks;

import java.util.ArrayList;

/** PlaybackManager.updateQueue handed on to the main thread. */
public final class ReplaceListTask implements Runnable {
    public final PlaybackManager manager;
    public final ArrayList list;
    public final int kind;

    public ReplaceListTask(PlaybackManager manager, ArrayList list, int kind) {
        this.manager = manager;
        this.list = list;
        this.kind = kind;
    }

    @Override
    public final void run() {
        manager.updateQueue(list);
    }
}
