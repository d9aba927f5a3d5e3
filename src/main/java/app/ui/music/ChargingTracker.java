package app.ui.music;

import android.content.Context;

import app.task.TaskConfig;

/**
 * Follows whether the device is charging, for the work that waits on it; config gives the executors it reports on.
 */
public class ChargingTracker {
    public final Context appContext;
    public final TaskConfig config;

    public ChargingTracker(Context context, TaskConfig config) {
        this.appContext = context.getApplicationContext();
        this.config = config;
    }
}
