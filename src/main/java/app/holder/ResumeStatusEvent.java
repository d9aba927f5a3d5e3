package app.holder;

/**
 * Posted on the event bus when the "resume status" video setting changes, so the video list
 * reloads its played-position marks.
 */
public final class ResumeStatusEvent {
}
