package androidx.emoji2.text;

/**
 * The project's argument-free tasks, merged by the build and chosen by {@code kind} (1 the queue
 * dialog's list-changed notice, 2 and 5 the video and music queue savers, 6 the tempo listeners'
 * notice, 7 the app-open ad, 8 the visualizer stop).
 */
public final class SimpleTask implements Runnable {
    public final int kind;

    public SimpleTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                // The reordered video queue is announced once the moves have settled.
                app.media.tasks.PlaybackManager.notifyQueueChanged();
                return;
            case 2: {
                // The video queue is kept as set -9 (read back by VideoPlayActivity), off the main thread.
                java.util.ArrayList items = app.media.tasks.PlaybackManager.getInstance().getQueueCopy();
                app.concurrent.ResourceHelper.getIoExecutor().execute(() -> app.media.MediaManager.getInstance().execute(db -> {
                    db.execSQL("delete from playlist_map where p_id = -9");
                    for (int i = 0; i < items.size(); i++) {
                        db.execSQL("insert or replace into playlist_map (m_id, p_id, sort) values (?, -9, ?)",
                                new Object[]{((com.prisario.mediaplayer.entity.MediaItem) items.get(i)).status, i});
                    }
                    return Boolean.TRUE;
                }));
                return;
            }
            case 5:
                app.player3.PlayerManager.getInstance().saveQueue();
                return;
            case 6:
                // Posted from another thread: the tempo listeners are told on the main thread.
                app.audio.effect.TempoPresets.notifyListeners();
                return;
            case 7:
                // The app-open ad's time has come: it is no longer pending (the ad stand-ins load none to show).
                app.classify.AdManager.scheduled = false;
                return;
            case 8:
                // The visualizer is released off the main thread, once.
                synchronized (app.audio2.VisualizerHolder.lock) {
                    if (app.audio2.VisualizerHolder.visualizer != null) {
                        app.audio2.VisualizerHolder.visualizer.setEnabled(false);
                        app.audio2.VisualizerHolder.visualizer.release();
                        app.audio2.VisualizerHolder.visualizer = null;
                    }
                }
                return;
            default:
                throw new IllegalStateException("No task " + this.kind);
        }
    }
}
