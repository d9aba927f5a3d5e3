/*
 * Wraps one call to manager.removeItemOccurrences(item, updater) in a Runnable, so it runs on
 * whichever thread executes the task; the three fields are set once, at construction.
 */
package app.media.tasks;

import com.prisario.mediaplayer.entity.MediaItem;

/** PlaybackManager.removeItemOccurrences handed on to the main thread. */
public final class UpdateItemTask implements Runnable {
    public final PlaybackManager manager;
    public final MediaItem item;
    public final ItemVisitor updater;

    public UpdateItemTask(PlaybackManager manager, MediaItem item, ItemVisitor updater) {
        this.manager = manager;
        this.item = item;
        this.updater = updater;
    }

    @Override
    public final void run() {
        manager.removeItemOccurrences(item, updater);
    }
}
