package event;

/**
 * Sent to the player's listeners when the lock-screen player was switched on or off in the settings.
 */
public final class LockScreenChangedEvent {
}
