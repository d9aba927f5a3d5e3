package app.dialog;

/**
 * Sent when the shuffle buttons shown in the lists change, so the main screen redraws them.
 */
public final class RefreshEvent {
}
