package app.media.tasks;

/**
 * Hears the video player's requests on the main thread: 0 (video) and 1 (other) start playback
 * once audio focus is granted, 2 (video) and 3 (other, or focus denied) pause it.
 */
public interface PlaybackListener {
    void onPlaybackEvent(int code);
}
