package app.media.tasks;

/**
 * A video-player step posted for later, chosen by kind: 0 closes the floating window once a
 * cleared queue has stopped, 1 plays the next item (after a failed one), 2 plays the current item
 * (a headset or Bluetooth device came in).
 */
public final class ControllerTask implements Runnable {
    public final PlaybackManager manager;
    public final int kind;

    public ControllerTask(PlaybackManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                manager.hideFloatWindow();
                return;
            case 1:
                manager.playNext();
                return;
            default:
                manager.playCurrent();
        }
    }
}
