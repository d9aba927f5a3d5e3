package app.ui.music;

import android.content.Context;

import app.task.TaskConfig;

/**
 * Follows whether the battery is low, for the work that waits on it; config gives the executors it reports on.
 */
public class BatteryTracker {
    public final Context appContext;
    public final TaskConfig config;

    public BatteryTracker(Context context, TaskConfig config) {
        this.appContext = context.getApplicationContext();
        this.config = config;
    }
}
