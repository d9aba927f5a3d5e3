package jobs.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BMusicActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import app.player3.PlayerManager;
import jobs.Run;

/**
 * A custom one-minute sleep timer counts down on the player and, when it ends, stops the music and closes the
 * app's screens (the default "exit player").
 */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void timerStopsMusicAndExits() throws Exception {
        // One song longer than the timer, so that the timer ends while it plays and not as the next song starts.
        // The screens are set up before the music plays: setup() idles the main looper, which the playing song's
        // progress keeps busy.
        Run.fresh();
        Run.pauseFrames();
        Files.copy(Paths.get("src/test/resources/long/night.mp3"), folder.getRoot().toPath().resolve("night.mp3"));
        jobs.dialogs.DuplicateFinderTest.library(folder.getRoot());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BMusicActivity.permissions);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        ActivitySleep sleep = Robolectric.buildActivity(ActivitySleep.class).setup().get();
        Run.view(main, "main_control_play_pause").performClick();
        Run.idle(500);
        assertEquals("Long Night", PlayerManager.getInstance().getCurrentMusic().title);

        // each choice is a worded row; the custom minutes field and the after-timer row show
        Run.onScreen(Run.withText(Run.view(sleep, "sleep_item_10"), "10 minutes"));
        Run.onScreen(Run.view(sleep, "sleep_item_custom_edit"));
        Run.onScreen(Run.withText(sleep.getWindow().getDecorView(), "When the timer ends"));
        ((EditText) Run.view(sleep, "sleep_item_custom_edit")).setText("1");
        sleep.onBackPressed();
        // a frame (layout waits for one) and the timer's first tick
        Run.idle(100);
        // the countdown shows on the player, just under a minute by now
        String countdown = ((TextView) Run.view(player, "music_play_sleep_text")).getText().toString();
        assertEquals(1, ((ViewFlipper) Run.view(player, "music_play_sleep_flipper")).getDisplayedChild());
        assertTrue(countdown, countdown.matches("01:00|00:[0-5]\\d"));

        Run.idle(61000);
        // the timer's stop reaches the engine on its own thread
        for (int i = 0; i < 20 && PlayerManager.getInstance().isPlaying(); i++) {
            Run.idle(250);
        }
        assertFalse(PlayerManager.getInstance().isPlaying());
        assertTrue(main.isFinishing() && player.isFinishing());
    }
}
