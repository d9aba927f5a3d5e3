package app.event;

/**
 * Posted when a Bluetooth headset connects, so the settings screen shows auto-start as on.
 */
public final class BluetoothEvent {
}
