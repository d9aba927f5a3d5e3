/*
 * Follows drive mode from the drawer. The drawer item starts the reminder screen, whose warning
 * text and confirm button must be on screen. Confirming stores false for the drive-warning
 * preference and starts drive mode. Drive mode must set the keep-screen-on window flag and show
 * its controls. Play starts the player and selects the button, and next moves the queue to
 * position 1 and shows that song's duration formatted.
 */
package jobs.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityDriveRemind;
import com.prisario.music.activity.MainActivity;

import app.player3.MusicUtil;
import app.player3.PlayerManager;
import app.util2.Preferences;
import jobs.Run;
import sound.effect.equalizer.musicplayer.R;

/**
 * The drawer's drive mode shows the safety reminder first; once confirmed, drive mode keeps the screen on and
 * its big buttons play and step through the queue, and it shows the song's length.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveModeTest {
    @Test
    public void remindThenDrive() throws Exception {
        MainActivity main = Run.main().get();
        Run.view(main, "slidingmenu_drive_mode").performClick();
        Intent intent = Run.started(main);
        // The drawer item must start the reminder screen and not drive mode itself, because the
        // warning comes first.
        assertEquals(ActivityDriveRemind.class.getName(), intent.getComponent().getClassName());

        ActivityDriveRemind remind = Robolectric.buildActivity(ActivityDriveRemind.class, intent).setup().get();
        Run.onScreen(Run.withText(remind.getWindow().getDecorView(), remind.getString(R.string.drive_warning)));
        Run.onScreen(Run.view(remind, "drive_warning_confirm"));
        Run.view(remind, "drive_warning_confirm").performClick();
        // The preference is read with true as its default, so false shows that the confirm wrote
        // it.
        assertFalse(Preferences.getInstance().getBoolean("preference_drive_warning", true));
        intent = Run.started(remind);
        assertEquals(ActivityDriveMode.class.getName(), intent.getComponent().getClassName());

        // Set up before the music plays: setup() idles the main looper, which the playing song's progress keeps busy.
        ActivityDriveMode drive = Robolectric.buildActivity(ActivityDriveMode.class, intent).setup().get();
        // The bitwise AND picks FLAG_KEEP_SCREEN_ON out of the window's flags, and a nonzero
        // result means the flag is set.
        assertTrue((drive.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        for (String id : new String[]{"drive_mode_progress", "drive_mode_total_time", "drive_mode_close", "drive_mode_queue", "drive_mode_next"}) {
            Run.onScreen(Run.view(drive, id));
        }
        Run.view(drive, "drive_mode_play_pause").performClick();
        Run.idle(500);
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertTrue(Run.view(drive, "drive_mode_play_pause").isSelected());

        Run.view(drive, "drive_mode_next").performClick();
        Run.idle(500);
        // Positions count from 0, so 1 is the second song in the queue.
        assertEquals(1, PlayerManager.getInstance().getQueuePosition());
        // The expected text is built with the same formatter, with false as its second argument,
        // from the engine's duration, so it holds for any song length.
        assertEquals(MusicUtil.formatTime(PlayerManager.getInstance().player.player.duration, false),
                ((TextView) Run.view(drive, "drive_mode_total_time")).getText().toString());
    }
}
