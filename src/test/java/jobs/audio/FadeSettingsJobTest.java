/*
 * Taps three settings rows and checks both the player's live VolumeFader and the stored
 * preferences. Crossfade goes on first. Gapless then goes on and must turn crossfade off in the
 * fader, the row's selection and "fade_enable". Volume fade is turned on last. A freshly built
 * VolumeFader must read gapless back from storage.
 */
package jobs.audio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prisario.music.activity.ActivitySetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fade.VolumeFader;
import app.player3.PlayerManager;
import app.util2.Preferences;
import jobs.Run;

/** The settings rows turn crossfade and gapless on for the player, each turning the other off, and fade. */
@RunWith(RobolectricTestRunner.class)
public class FadeSettingsJobTest {

    @Test
    public void crossfadeAndGaplessExcludeEachOther() throws Exception {
        Run.media();
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        Run.idle(500);
        // One fader instance is kept across all clicks, so each row has to change the running
        // player's fader directly, not just the stored value.
        VolumeFader fader = PlayerManager.getInstance().player.fader;

        Run.view(activity, "preference_crossfade").performClick();
        assertTrue(fader.fadeEnabled);
        assertTrue(Preferences.getInstance().getBoolean("fade_enable", false));

        Run.view(activity, "preference_gapless_play").performClick();
        assertTrue(fader.gaplessEnabled);
        // Gapless turned crossfade off even though the crossfade row was clicked on just before.
        assertFalse(fader.fadeEnabled);
        assertFalse(Run.view(activity, "preference_crossfade").isSelected());
        assertFalse(Preferences.getInstance().getBoolean("fade_enable", false));
        assertTrue(Preferences.getInstance().getBoolean("gapless_play", false));

        Run.view(activity, "preference_volume_fade").performClick();
        assertTrue(fader.volumeFadeEnabled);
        // a new player reads the stored rows
        assertTrue(new VolumeFader(null).gaplessEnabled);
    }
}
