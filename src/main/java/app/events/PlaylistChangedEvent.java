package app.events;

/**
 * Sent to the player's listeners after playlists were added, removed or changed.
 */
public final class PlaylistChangedEvent {
}
