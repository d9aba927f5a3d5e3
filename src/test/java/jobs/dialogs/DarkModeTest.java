/*
 * Starts from fresh state, opens the settings and taps the dark mode row twice. The theme provider
 * must become a DarkTheme after the first tap and stop being one after the second, with a
 * one-second idle before each check.
 */
package jobs.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.event.progress.DataHelper;
import com.prisario.music.model.theme.DarkTheme;
import com.prisario.music.activity.ActivitySetting;
import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dark mode row switches to the dark theme and back to the theme before it. */
@RunWith(RobolectricTestRunner.class)
public class DarkModeTest {

    @Test
    public void darkModeOnThenOff() throws Exception {
        Run.fresh();
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        Run.idle(1000);
        // The fresh state must not start dark, or the first tap would prove nothing.
        assertFalse(DataHelper.getInstance().getOrCreateProvider() instanceof DarkTheme);
        Run.view(activity, "preference_dark_mode").performClick();
        Run.idle(1000);
        assertTrue(DataHelper.getInstance().getOrCreateProvider() instanceof DarkTheme);
        Run.view(activity, "preference_dark_mode").performClick();
        Run.idle(1000);
        assertFalse(DataHelper.getInstance().getOrCreateProvider() instanceof DarkTheme);
    }
}
