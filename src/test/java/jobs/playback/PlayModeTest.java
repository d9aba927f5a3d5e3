package jobs.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;

import app.diff.DiffCounter;
import app.player3.PlayerManager;
import app.util2.Preferences;
import jobs.Run;

/** The player's mode buttons switch shuffle and repeat, and a song's end follows the repeat mode. */
@RunWith(RobolectricTestRunner.class)
public class PlayModeTest {
    @Test
    public void modeButtonsSwitchAndStore() throws Exception {
        Run.pauseFrames();
        // The player screen is set up before the music plays: setup() idles the main looper, which the playing
        // song's progress keeps busy.
        MainActivity main = Run.main().get();
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Run.view(main, "main_control_play_pause").performClick();
        Run.idle(500);

        Run.view(activity, "control_mode_random").performClick();
        assertTrue(((DiffCounter) PlayerManager.getInstance().playQueue.target).isStart());
        assertEquals(0, Preferences.getInstance().getInt("preference_random_mode", 1));
        assertEquals(activity.getString(sound.effect.equalizer.musicplayer.R.string.shuffle_on), ShadowToast.getTextOfLatestToast());

        Run.view(activity, "control_mode_loop").performClick();
        assertEquals(2, ((DiffCounter) PlayerManager.getInstance().playQueue.target).end);
        assertEquals(2, Preferences.getInstance().getInt("preference_loop_mode", 1));
        assertEquals(activity.getString(sound.effect.equalizer.musicplayer.R.string.loop_off), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lastSongEndsByRepeatMode() throws Exception {
        Run.view(Run.main().get(), "main_control_play_pause").performClick();
        PlayerManager player = PlayerManager.getInstance();
        // Repeat all: the last song's end starts the first.
        player.playListAt(null, 2, 1);
        Run.idle(4000);
        assertEquals(player.getQueue(false).get(0), player.getCurrentMusic());
        assertTrue(player.isPlaying());

        // Repeat off: the last song's end stops.
        player.setPlayMode(new DiffCounter(1, 2));
        player.playListAt(null, 2, 1);
        Run.idle(4000);
        assertFalse(player.isPlaying());
    }
}
