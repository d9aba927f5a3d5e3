package app.subtitle.holder;

/**
 * Posted when the subtitle time offset changes, so the subtitle views shift their timing.
 */
public final class SubtitleOffsetEvent {
}
