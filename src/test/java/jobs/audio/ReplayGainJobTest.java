/*
 * Picks ReplayGain mode 1 from the mode dialog's list, which must store "replay_gain_mode" as 1
 * and make the preamp row visible. The preamp row then opens a dialog fragment. Its with-tag
 * slider is moved to its maximum and OK is tapped, which must store 15 under "preamp_with_tag".
 */
package jobs.audio;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.prisario.music.activity.ActivitySetting;
import com.prisario.music.view.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util2.Preferences;
import jobs.Run;
import sound.effect.equalizer.musicplayer.R;

/** The settings choose the ReplayGain mode, which brings up the preamp row, and the preamp dialog stores it. */
@RunWith(RobolectricTestRunner.class)
public class ReplayGainJobTest {

    @Test
    public void modeThenPreamp() throws Exception {
        Run.media();
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        Run.idle(1000);
        // The preamp row starts hidden; only choosing a mode brings it up.
        assertEquals(View.GONE, Run.view(activity, "preference_replay_gain_preamp").getVisibility());
        Run.view(activity, "preference_replay_gain_mode").performClick();
        Run.idle(500);
        Dialog modes = ShadowDialog.getLatestDialog();
        ListView list = modes.findViewById(R.id.common_dialog_list_view);
        // Clicks list item 1 with the view the adapter builds for position 1, passing 1 as both
        // position and id.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Run.idle(500);

        assertEquals(1, Preferences.getInstance().getInt("replay_gain_mode", 0));
        assertEquals(View.VISIBLE, Run.view(activity, "preference_replay_gain_preamp").getVisibility());

        Run.view(activity, "preference_replay_gain_preamp").performClick();
        Run.idle(500);
        View preamp = null;
        // Takes the last DialogFragment in the manager; if none exists, preamp stays null and the
        // next lookup throws.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                preamp = fragment.getView();
            }
        }
        SeekBar withTag = preamp.findViewById(R.id.with_tag_seek);
        // The two sliders and OK must each be on screen before the slider is moved or OK is
        // tapped.
        for (int id : new int[]{R.id.with_tag_seek, R.id.without_tag_seek, R.id.dialog_button_ok}) {
            Run.onScreen(preamp.findViewById(id));
        }
        // The slider's maximum is expected to map to a preamp of 15.
        withTag.setProgress(withTag.getMax(), true);
        preamp.findViewById(R.id.dialog_button_ok).performClick();
        Run.idle(500);
        assertEquals(15f, Preferences.getInstance().getFloat("preamp_with_tag", 0f), 0.01f);
    }
}
