/*
 * Turns the lock-screen preference on, starts playback from the mini player and calls Run.service;
 * a screen-off broadcast must then start LockActivity. With playback paused, the lock activity
 * must show the current song's title and its duration formatted. Its title, progress, play/pause
 * and queue views must all be on screen.
 */
package jobs.playback;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.prisario.music.activity.LockActivity;
import com.prisario.music.activity.MainActivity;

import app.player3.MusicUtil;
import app.player3.PlayerManager;
import app.util2.Preferences;
import jobs.Run;

/** With the lock screen on in the settings, the screen going off opens the lock-screen player on the song and its length. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    @Test
    public void screenOffOpensLockPlayer() throws Exception {
        MainActivity main = Run.main().get();
        // The preference is set before play starts so that it is in place when the screen-off
        // broadcast arrives.
        Preferences.getInstance().putBoolean2("preference_lock_screen", true);
        Run.view(main, "main_control_play_pause").performClick();
        Run.idle(500);
        Run.service();

        // The test sends ACTION_SCREEN_OFF itself through the application context, and the started
        // intent is read back from the main activity.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Run.idle(500);
        Intent intent = Run.started(main);
        assertEquals(LockActivity.class.getName(), intent.getComponent().getClassName());

        // Paused before the set-up, which idles the main looper that a playing song's progress keeps busy.
        PlayerManager.getInstance().togglePlayPause();
        Run.idle(500);
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, intent).setup().get();
        assertEquals(PlayerManager.getInstance().getCurrentMusic().title,
                ((TextView) Run.view(lock, "lock_play_title")).getText().toString());
        // Here formatTime gets true as its second argument, unlike the drive-mode check, and the
        // lock screen must show exactly that text.
        assertEquals(MusicUtil.formatTime(PlayerManager.getInstance().player.player.duration, true),
                ((TextView) Run.view(lock, "lock_total_time")).getText().toString());
        Run.onScreen(Run.view(lock, "lock_play_title"));
        Run.onScreen(Run.view(lock, "lock_progress"));
        Run.onScreen(Run.view(lock, "control_play_pause"));
        Run.onScreen(Run.view(lock, "lock_play_queue"));
    }
}
