package jobs.playback;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;

import app.equalizer.EqualizerManager;
import jobs.Run;
import sound.effect.equalizer.musicplayer.R;

/** The player's tempo chip opens the speed dialog; its fastest preset plays at twice the speed. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTest {
    @Test
    public void fastestPresetDoublesSpeed() throws Exception {
        Run.pauseFrames();
        // The player screen is set up before the music plays: setup() idles the main looper, which the playing
        // song's progress keeps busy.
        MainActivity main = Run.main().get();
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Run.view(main, "main_control_play_pause").performClick();
        Run.idle(500);

        Run.view(activity, "music_play_tempo").performClick();
        Run.idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.speed_preset_3).performClick();
        Run.idle(500);
        assertEquals(1.0f, EqualizerManager.getInstance().currentGroup.tempo.tempo, 0f);
        assertEquals("2.0", ((TextView) Run.view(activity, "play_speed_text")).getText().toString());
    }
}
