/*
 * A lazily created singleton holding the safe-lock retry timeout, a Handler on the creating
 * thread's looper, a TaskRunnable, and a list of registered LockVerifyActivity screens. register
 * adds an activity once. When the timeout differs from its default of 30, register also tells the
 * activity to show a retry countdown.
 */
package app.safelock;

import android.os.Handler;
import android.os.Looper;

import app.dialog.TaskRunnable;

import com.prisario.video.activity.LockVerifyActivity;

import java.util.ArrayList;

public final class SafeLockManager {
    public static SafeLockManager instance;
    public static SafeLockManager getInstance() {
        if (instance == null) {
            instance = new SafeLockManager();
        }
        return instance;
    }

    public long timeoutSeconds = 30;
    public boolean enabled = false;
    public final Handler handler;
    public final ArrayList activities;
    public final TaskRunnable relockTask;

    public SafeLockManager() {
        this.handler = new Handler(Looper.myLooper());
        this.relockTask = new TaskRunnable(this, 14);
        this.activities = new ArrayList();
    }

    public final void register(LockVerifyActivity activity) {
        ArrayList activities = this.activities;
        // The contains check keeps an activity from being listed twice when register is called
        // again.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        // With the default 30 no countdown is shown. A timeout of 45, for example, calls
        // showRetryCountdown(45).
        if (activity != null && this.timeoutSeconds != 30) {
            activity.showRetryCountdown(timeoutSeconds);
        }
    }
}
