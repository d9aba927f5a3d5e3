package app.media.tasks;

/** The video player's state as last seen when its notification was refreshed. */
public final class PlaybackStateHolder {
    private static final PlaybackStateHolder instance = new PlaybackStateHolder();

    public Object state;

    public static PlaybackStateHolder getInstance() {
        return instance;
    }
}
