/*
 * Kills the app's own process as soon as a reported activity state has a stack size plus changed
 * count of zero.
 */
package app.lifecycle2;

import android.os.Process;

import app.util.ActivityStateListener;
import app.util.ActivityState;

/**
 * 结束进程
 */
public final class ProcessKiller implements ActivityStateListener {

    @Override
    public final void onStateChanged(ActivityState state) {
        if (state.stackSize + state.changedCount == 0) {
            Process.killProcess(Process.myPid());
        }
    }
}
