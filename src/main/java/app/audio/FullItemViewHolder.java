package app.audio;

/**
 * The notice, sent through the player's data listeners, that the video service should stop with
 * its playback.
 */
public final class FullItemViewHolder {
}
