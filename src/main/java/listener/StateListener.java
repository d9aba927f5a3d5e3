package listener;

/**
 * Told when the gift wall's loading starts and stops.
 */
public interface StateListener {
    void onStart();

    void onStop();
}
