package androidx.emoji2.text;

/**
 * The project's argument-free tasks, merged by the build and chosen by {@code kind} (1 the queue
 * dialog's list-changed notice, 2 and 5 the video and music queue savers, 6 the tempo listeners'
 * notice, 7 the app-open ad, 8 the visualizer stop). Each kind's work joins here with its owner's
 * file.
 */
public final class m_2 implements Runnable {
    public final int kind;

    public m_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                saveVideoQueue(app.media.tasks.PlaybackManager.getInstance().videoQueue.items);
                return;
            case 6:
                // Posted from another thread: the tempo listeners are told on the main thread.
                app.audio.effect.TempoPresets.notifyListeners();
                return;
            case 7:
                // The app-open ad's time has come: it is no longer pending (the ad stand-ins load none to show).
                app.classify.AdManager.scheduled = false;
                return;
            default:
                throw new IllegalStateException("No task " + this.kind);
        }
    }

    /** The video queue is kept as list -9 of playlist_map, in queue order; VideoPlayActivity reads it back. */
    private static void saveVideoQueue(java.util.List items) {
        java.util.List queue = new java.util.ArrayList(items);
        app.concurrent.ResourceHelper.getIoExecutor().execute(() -> app.media.MediaManager.getInstance().execute(new app.media.DatabaseAction() {
            @Override
            public Object execute(android.database.sqlite.SQLiteDatabase db) {
                db.delete("playlist_map", "p_id = ?", new String[]{"-9"});
                for (int i = 0; i < queue.size(); i++) {
                    android.content.ContentValues values = new android.content.ContentValues();
                    values.put("m_id", ((com.prisario.mediaplayer.entity.MediaItem) queue.get(i)).status);
                    values.put("p_id", -9);
                    values.put("sort", i);
                    db.insertWithOnConflict("playlist_map", null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE);
                }
                return Boolean.TRUE;
            }

            @Override
            public boolean isTransactional() {
                return true;
            }
        }));
    }
}
