package app.util;

/**
 * Told by ActivityTracker of each activity lifecycle change (created, started, resumed, ...).
 */
public interface ActivityStateListener {
    void onStateChanged(ActivityState state);
}
