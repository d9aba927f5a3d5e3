package app.media.tasks;

/** Hands a code to the video player's listener on the main thread. */
public final class ListenerNotifyTask implements Runnable {
    public final PlaybackListener listener;
    public final int code;

    public ListenerNotifyTask(PlaybackListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public final void run() {
        listener.onPlaybackEvent(code);
    }
}
