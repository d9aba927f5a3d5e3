/*
 * Drives the player's sleep timer popup, reached through the "more" sheet, and checks its effect
 * on PlaybackManager's player and on the SleepTimer singleton. The ten-minute row is checked on
 * both sides of its deadline. The Custom row's dialog is then worked through a slider touch and
 * Ok. A second test sends a touch through the window's root view, as a finger would, to show that
 * the popup gets it rather than the surface and controls beneath.
 */
package jobs.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.video.activity.VideoPlayActivity;

import app.media.tasks.PlaybackManager;
import app.media.tasks.SleepTimer;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sound.effect.equalizer.musicplayer.R;

/**
 * The player's sleep timer, set to 10 minutes from the "more" panel, pauses the video when it runs out; Custom's
 * slider, touched at its middle, and Ok start it for 60 minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    /** Plays a video and opens the sleep timer popup from the "more" panel. */
    static VideoPlayActivity openPopup() throws Exception {
        VideoPlayActivity activity = WatchVideoTest.openMoreSheet();
        Run.view(activity, "play_setting_sleep_timer").performClick();
        Run.idle(500);
        return activity;
    }

    @Test
    public void pausesAfterTenMinutes() throws Exception {
        VideoPlayActivity activity = openPopup();
        RecyclerView list = (RecyclerView) Run.view(activity, "sleep_recycler");
        Run.onScreen(list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Row 1 is the 10-minute choice.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        // 9 × 60000 = 540000 ms is short of the 600000 ms deadline; 61000 more brings the total to
        // 601000, past it.
        Run.idle(9 * 60000);
        assertTrue(PlaybackManager.getInstance().player.isPlaying());
        Run.idle(61000);
        WatchVideoTest.until(() -> !PlaybackManager.getInstance().player.isPlaying());
        assertFalse(PlaybackManager.getInstance().player.isPlaying());

        // Row 5 is Custom, which opens a dialog with a slider.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        Run.idle(500);
        View seek = ShadowDialog.getLatestDialog().findViewById(R.id.seek_bar);
        long now = SystemClock.uptimeMillis();
        // A press and release at the slider's middle sets it, and the class expects 60 minutes
        // from there.
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, seek.getHeight() / 2f, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, seek.getWidth() / 2f, seek.getHeight() / 2f, 0));
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok);
        Run.onScreen(ok);
        ok.performClick();
        Run.idle(1000);
        assertEquals(0, SleepTimer.getInstance().state);
        assertEquals(60, SleepTimer.getInstance().minutes);
    }

    /** The popup lies over the player's surface and controls: a finger on its title closes it. */
    @Test
    public void touchOnThePopupReachesIt() throws Exception {
        VideoPlayActivity activity = openPopup();
        View title = Run.view(activity, "sleep_back");
        int[] at = new int[2];
        title.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Coordinates are window positions: 5 px inside the title's left edge, halfway down
            // it.
            title.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, action, at[0] + 5, at[1] + title.getHeight() / 2f, 0));
        }
        Run.idle(500);
        // A detached popup shows that the touch reached the title.
        assertFalse(activity.gestureController.sleepTimerPopup.isAttached());
    }
}
