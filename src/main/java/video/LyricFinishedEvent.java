package video;

/**
 * Posted when a subtitle file has been chosen for a video, so the subtitle list, browser and
 * settings screens close.
 */
public final class LyricFinishedEvent {
}
