package library;

/**
 * Sent to the settings screen when the time limit of the recent and most-played lists changed.
 */
public final class PlaylistLimitChangedEvent {
}
