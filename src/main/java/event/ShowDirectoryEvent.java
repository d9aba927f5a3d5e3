package event;

/**
 * Sent to the player's listeners when the folder rows of the library were shown or hidden in the settings.
 */
public final class ShowDirectoryEvent {
}
