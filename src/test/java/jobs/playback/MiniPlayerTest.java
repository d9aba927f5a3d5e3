/*
 * Runs two checks on the mini player. The first plays from the bar's play/pause button and expects
 * the player to be playing, the button selected, and the current song's title shown in a colour
 * whose red channel is above 128. It then taps the title's grandparent, which must start the
 * now-playing screen. The second toggles the swipe-to-change-songs setting and expects a newly
 * built main screen to have its pager disabled.
 */
package jobs.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.prisario.music.activity.ActivitySetting;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;

import app.player3.PlayerManager;
import jobs.Run;

/** The mini player bar plays the library, shows the song and opens the now-playing screen. */
@RunWith(RobolectricTestRunner.class)
public class MiniPlayerTest {
    @Test
    public void playsAndOpensPlayer() throws Exception {
        MainActivity activity = Run.main().get();
        Run.view(activity, "main_control_play_pause").performClick();
        Run.idle(1000);
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertTrue(Run.view(activity, "main_control_play_pause").isSelected());
        assertEquals(PlayerManager.getInstance().getCurrentMusic().title,
                ((TextView) Run.view(activity, "item_main_control_title")).getText().toString());
        // Color.red gives a value from 0 to 255, so above 128 puts the red channel in its upper
        // half.
        assertTrue(Color.red(((TextView) Run.view(activity, "item_main_control_title")).getCurrentTextColor()) > 128);

        // A tap on the bar's page opens the now-playing screen.
        ((View) Run.view(activity, "item_main_control_title").getParent().getParent()).performClick();
        assertEquals(MusicPlayActivity.class.getName(), Run.started(activity).getComponent().getClassName());
    }

    @Test
    public void swipeSettingKeptAfterRestart() throws Exception {
        // Run.main() is called only for the state it sets up; its result is not kept.
        Run.main();
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        Run.view(settings, "preference_swipe_change_songs").performClick();
        // A new MainActivity is built after the click so that it reads the changed setting when it
        // starts, which disables the pager.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(Run.view(activity, "main_control_pager").isEnabled());
    }
}
