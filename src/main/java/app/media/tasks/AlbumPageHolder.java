package app.media.tasks;

/**
 * Receives an int and a long posted to the main thread by IntLongRunnable kind 0.
 */
public interface AlbumPageHolder {
    void apply(int value, long time);
}
