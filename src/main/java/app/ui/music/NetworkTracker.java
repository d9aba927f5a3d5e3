package app.ui.music;

import android.content.Context;

import app.task.TaskConfig;

/**
 * Follows the state of the network connection, for the work that waits on it; config gives the executors it reports on.
 */
public class NetworkTracker {
    public final Context appContext;
    public final TaskConfig config;

    public NetworkTracker(Context context, TaskConfig config) {
        this.appContext = context.getApplicationContext();
        this.config = config;
    }
}
