package observer;

/**
 * Told when the device's media library changes.
 */
public interface MediaChangeCallback {

    void onMediaChanged();
}
