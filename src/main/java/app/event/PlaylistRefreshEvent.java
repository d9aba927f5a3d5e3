package app.event;

/**
 * Posted on the EventBus when the playing list changes and the screens that show it reload.
 */
public final class PlaylistRefreshEvent {
}
