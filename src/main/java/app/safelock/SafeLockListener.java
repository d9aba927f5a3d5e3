/*
 * Reacts to activity lifecycle events to drive the safe-lock timer and a one-time scan. On event
 * types 2 and 5 it uses the shared RequestQueue's Handler and TaskRunnable. When startCount is 0
 * it either posts the task after one minute or marks the queue paused, depending on the stored
 * safe-lock mode. Otherwise it cancels the task. Event type 3 starts ScanManager from a
 * full-screen BMusicActivity while the static gate allows it.
 */
package app.safelock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import app.dialog.TaskRunnable;
import scanner.ScanManager;
import app.util.ActivityState;
import app.util.ActivityStateListener;
import app.video.files.WebViewFactoryAdapter;

import com.prisario.music.activity.base.BMusicActivity;

public final class SafeLockListener implements ActivityStateListener {
    /**
     * Static, so one scan gate is shared by all listeners. It is cleared once a scan starts and
     * set again on event 5 when startCount is 0.
     */
    public static boolean enabled = true;

    @Override
    public final void onStateChanged(ActivityState state) {
        final int eventType = state.eventType;
        if (eventType == 2 || eventType == 5) {
            RequestQueue nRequestQueue = RequestQueue.getInstance();
            final int startCount = state.startCount;
            final TaskRunnable task = (TaskRunnable) nRequestQueue.pendingList;
            final Handler handler = (Handler) nRequestQueue.pendingSet;
            if (startCount == 0) {
                // Mode is read from the SharedPreferences held by WebViewFactoryAdapter,
                // defaulting to 0. Only mode 1 schedules the delayed task.
                final int mode = ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).getInt("key_safe_lock_mode", 0);
                if (mode == 1) {
                    handler.postDelayed(task, 60000);
                } else {
                    nRequestQueue.paused = true;
                }
            } else {
                // Any task posted on an earlier zero count is cancelled.
                handler.removeCallbacks(task);
            }
        }
        if (state.eventType == 3 && enabled) {
            final Context context = state.context;
            if (context instanceof BMusicActivity) {
                if (((BMusicActivity) context).isFullScreen()) {
                    ScanManager.getInstance().start((android.app.Application) context.getApplicationContext());
                    enabled = false;
                }
            }
        }
        if (state.eventType == 5 && !enabled) {
            enabled = state.startCount == 0;
        }
    }
}
