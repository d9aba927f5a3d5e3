package app.playback;

/**
 * What the video engine reports when an item fails or ends (messages 5 and 6): index is the
 * engine's result code and selected whether playback was meant to go on.
 */
public final class TrackSelection {
    public boolean selected;
    public int index;
}
