package event;

/**
 * Sent to the player's listeners when the playlists changed; the playlist screen reloads.
 */
public class ListChangedEvent {
}
