package state;

/**
 * Event bus message for the video player: the current video could not be played, so the player
 * shows its play-failed dialog.
 */
public class PlayCompleteEvent {
}
