package app.player3;

/**
 * Told of the sleep timer's state (2 is off) and the time left, in milliseconds.
 */
public interface SleepTimerListener {
    void onSleepStateChanged(int state, long remaining);
}
