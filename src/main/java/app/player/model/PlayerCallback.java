package app.player.model;

/** Callback that a PlaybackController targets; MultiHolder hands it to a new PlayerState. */
public interface PlayerCallback {
}
