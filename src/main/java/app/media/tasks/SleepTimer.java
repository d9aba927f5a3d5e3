package app.media.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

/**
 * The video player's sleep timer. State 0 counts down to endTime (message 0 ticks once a second
 * and keeps minutes up to date), 1 stops at the end of the current item, 2 is off. When the time
 * is up the video is paused.
 */
public final class SleepTimer implements Handler.Callback {
    private static SleepTimer instance;

    public final ArrayList listeners = new ArrayList();
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public int state = 2;
    public int minutes;
    public int totalMinutes;
    public int countdown;
    public long endTime;

    public static synchronized SleepTimer getInstance() {
        if (instance == null) {
            instance = new SleepTimer();
        }
        return instance;
    }

    /** Starts the timer for minutes, or turns it off for 0. */
    public void start(Context context, int minutes) {
        handler.removeMessages(0);
        this.minutes = minutes;
        this.totalMinutes = minutes;
        if (minutes <= 0) {
            stop();
            Toast.makeText(context, R.string.sleep_close, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(context, context.getString(R.string.sleep_mode_tips, String.valueOf(minutes)), Toast.LENGTH_SHORT).show();
        endTime = SystemClock.elapsedRealtime() + 60000L * minutes;
        handler.sendEmptyMessage(0);
    }

    public void stop() {
        handler.removeMessages(0);
        state = 2;
        minutes = 0;
        countdown = 0;
    }

    /** Tells each listener that hears the sleep timer the state and the time left in ms. */
    public void notifyListeners(int state, long remaining) {
        this.state = state;
        for (Object listener : new ArrayList(listeners)) {
            if (listener instanceof app.player3.SleepTimerListener) {
                ((app.player3.SleepTimerListener) listener).onSleepStateChanged(state, remaining);
            }
        }
    }

    /** The current item has ended while the timer waited for it: the timer is done. */
    public void finishAfterCurrent() {
        stop();
    }

    public void cancel() {
        stop();
    }

    @Override
    public boolean handleMessage(Message message) {
        long left = endTime - SystemClock.elapsedRealtime();
        if (left <= 0) {
            stop();
            PlaybackManager.getInstance().stopPlayback();
        } else {
            state = 0;
            minutes = (int) ((left + 59999) / 60000);
            handler.sendEmptyMessageDelayed(0, 1000L);
        }
        return true;
    }
}
