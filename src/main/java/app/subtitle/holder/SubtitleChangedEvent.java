package app.subtitle.holder;

/**
 * Posted when a subtitle setting (on/off, colour, size, track) changes, so the subtitle views
 * read the settings again.
 */
public final class SubtitleChangedEvent {
}
