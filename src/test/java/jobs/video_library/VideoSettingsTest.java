/*
 * Opens VideoSettingsActivity and checks that its toolbar shows the settings title and an Up icon.
 * It then taps the orientation row, picks an entry from the list dialog and checks both the stored
 * value and the label on the row. Finally it scrolls to the show-last switch, taps it and checks
 * the stored preference.
 */
package jobs.video_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.settings2.VideoSettings;

import com.prisario.video.activity.VideoSettingsActivity;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sound.effect.equalizer.musicplayer.R;

/** The video settings screen, titled with an Up button, stores a picked screen orientation and a switched-off last-played row. */
@RunWith(RobolectricTestRunner.class)
public class VideoSettingsTest {
    @Test
    public void storesChoices() throws Exception {
        Videos.media(false);
        VideoSettingsActivity activity = Robolectric.buildActivity(VideoSettingsActivity.class).setup().get();
        Run.idle(1000);
        // The toolbar names the screen and shows the Up button that its listener answers.
        Toolbar toolbar = (Toolbar) Run.view(activity, "toolbar");
        assertEquals(activity.getString(R.string.settings), toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavigationIcon());
        // The row is checked to be on screen before it is tapped.
        Run.onScreen(Run.view(activity, "layout_settings_screen"));
        Run.view(activity, "layout_settings_screen").performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_list_view);
        // Positions count from 0, so position 2 is the third entry: stored as 2 and labelled with
        // case3.
        list.performItemClick(null, 2, 2);
        Run.idle(500);
        assertEquals(2, VideoSettings.getInstance().getScreenOrientation());
        assertEquals(activity.getString(R.string.video_settings_screen_orientation_case3),
                ((TextView) Run.view(activity, "tv_settings_screen_select")).getText().toString());

        // The person scrolls down to the switch.
        android.view.View showLast = Run.view(activity, "show_last_switch");
        // With immediate set to true, the parents scroll the switch's rectangle into view at once
        // instead of animating.
        showLast.requestRectangleOnScreen(new android.graphics.Rect(0, 0, showLast.getWidth(), showLast.getHeight()), true);
        Run.idle(100);
        Run.onScreen(showLast);
        showLast.performClick();
        // The default passed is true, so the assertion only holds when false was stored.
        assertFalse(VideoSettings.getInstance().prefs.getBoolean("setting_show_last_play", true));
    }
}
