package library;

/**
 * Sent to the settings screen when the time limit of the recent and most-played lists changed;
 * as a change of the lists, the playlist screen reloads too.
 */
public final class PlaylistLimitChangedEvent extends event.ListChangedEvent {
}
