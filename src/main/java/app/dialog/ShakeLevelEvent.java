package app.dialog;

/**
 * Sent when the shake-to-change-song sensitivity is saved, so the settings row shows the new level.
 */
public final class ShakeLevelEvent {
}
