/*
 * Holds one shared sleep-timer state and a list of SleepTimerListener objects. notifyListeners
 * updates the state and informs the listeners on the main thread, reposting itself through
 * MultiHolder as an IntLongRunnable when called from another thread. stopSleepTimer shows a toast,
 * reports state 2 with zero remaining time and stops playback. It also finishes all activities
 * first when the after-timer preference is 1.
 */
package app.player3;

import android.os.Looper;

import app.audio.ServiceMessageHandler;
import app.concurrent.ResourceHelper;
import app.media.tasks.IntLongRunnable;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.MultiHolder;
import app.util2.Preferences;

import com.prisario.music.activity.base.MyApplication;

import java.util.ArrayList;
import java.util.Iterator;

import sound.effect.equalizer.musicplayer.R;

public final class SleepTimer {
    public static volatile SleepTimer instance;
    public ArrayList listeners;
    
    public long remainingTime;
    public int state;
    
    public long endTime;

    public ServiceMessageHandler mHandler;

    /**
     * Double-checked locking on the volatile field creates the instance once. The handler is bound
     * to the looper of whichever thread makes the first call.
     */
    public static SleepTimer getInstance() {
        if (instance == null) {
            synchronized (SleepTimer.class) {
                if (instance == null) {
                    SleepTimer sleepTimer = new SleepTimer();
                    sleepTimer.listeners = new ArrayList();
                    // The state starts at 2, the same value stopSleepTimer reports.
                    sleepTimer.state = 2;
                    sleepTimer.mHandler = new ServiceMessageHandler(sleepTimer, Looper.myLooper(), 10);
                    instance = sleepTimer;
                }
            }
        }
        return instance;
    }

    public final void stopSleepTimer() {
        MyApplication application = (MyApplication) ActivityTracker.getInstance().getApplication();
        AppUtils.showLongToast(application, R.string.sleep_close);
        notifyListeners(2, 0L);
        // A missing preference counts as 1, so by default all activities are finished before
        // playback stops.
        if (Preferences.getInstance().getInt("preference_after_timer_operation", 1) == 1) {
            ActivityTracker.getInstance().finishAllActivities();
            PlayerManager.getInstance().stopPlayback();
            return;
        }
        PlayerManager.getInstance().stopPlayback();
    }

    public final void notifyListeners(int state, long remaining) {
        if (ResourceHelper.isMainThread()) {
            this.state = state;
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                SleepTimerListener listener = (SleepTimerListener) iterator.next();
                if (listener != null) {
                    listener.onSleepStateChanged(state, remaining);
                }
            }
            return;
        }
        MultiHolder.getInstance().post(new IntLongRunnable(this, state, 1, remaining));
    }
}
