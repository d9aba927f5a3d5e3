package app.player.model;

import app.media.MediaManager;

/** State that MultiHolder.createState makes from a controller's callback and media manager. */
public final class PlayerState {
    public final PlayerCallback callback;
    public final MediaManager manager;

    public PlayerState(PlayerCallback callback, MediaManager manager) {
        this.callback = callback;
        this.manager = manager;
    }
}
