package background;

/**
 * Posted on the event bus when the user leaves the player with the home or recents key, so the
 * player applies its background-play setting.
 */
public class BackgroundEvent {
}
