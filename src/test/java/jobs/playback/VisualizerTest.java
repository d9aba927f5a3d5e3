package jobs.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.prisario.music.activity.JYEffectActivity;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;

import app.audio.effect.VisualizerController;
import app.util2.Preferences;
import jobs.Run;

/**
 * The effect screen stores the chosen cover effect; the player's visualizer icon shows the visualizer page,
 * which reads the spectrum while the music plays.
 */
@RunWith(RobolectricTestRunner.class)
public class VisualizerTest {
    @Test
    public void pickEffectAndShowVisualizer() throws Exception {
        MainActivity main = Run.main().get();
        ActivityController<JYEffectActivity> effects = Robolectric.buildActivity(JYEffectActivity.class).setup();
        Run.onScreen(Run.view(effects.get(), "viewpager"));
        effects.get().effectPager.setCurrentItem(4);
        Run.view(effects.get(), "use_effect").performClick();
        assertTrue(Preferences.getInstance().getBoolean("preference_effect_enable", false));
        assertEquals(4, Preferences.getInstance().getInt("preference_effect_type", 2));
        assertEquals(effects.get().getString(sound.effect.equalizer.musicplayer.R.string.not_use_effect),
                ((TextView) Run.view(effects.get(), "use_effect")).getText().toString());
        effects.pause().stop();

        Run.pauseFrames();
        // The player screen is set up before the music plays: setup() idles the main looper, which the playing
        // song's progress keeps busy.
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Run.view(main, "main_control_play_pause").performClick();
        Run.idle(500);
        Run.view(player, "music_play_visualizer_icon").performClick();
        View visualizer = Run.view(player, "music_play_visualizer");
        assertEquals(visualizer, ((ViewFlipper) Run.view(player, "music_play_flipper")).getCurrentView());
        // The spectrum is read while a song plays (the short test songs leave gaps between them).
        for (int i = 0; i < 30 && VisualizerController.timer == null; i++) {
            Run.idle(100);
        }
        assertNotNull(VisualizerController.timer);
        // the flipped-in page is laid out on the next pass
        Run.idle(100);
        Run.onScreen(visualizer);
    }
}
