/*
 * Test that opens the dialog for the recent and most-played lists from its settings row. It checks
 * the week label's text colour, picks that row and confirms. The limit read back through
 * StaticHelpers must then be one week in milliseconds, and the settings row must already show the
 * week label.
 */
package jobs.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialog.PlaylistLimitDialog;
import app.event.progress.DataHelper;
import com.bumptech.glide.StaticHelpers;
import com.prisario.music.activity.ActivitySetting;
import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sound.effect.equalizer.musicplayer.R;

/** The settings row for the recent and most-played lists stores the period the user picks. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistLimitTest {

    @Test
    public void pickedPeriodIsStored() throws Exception {
        Run.fresh();
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        Run.idle(1000);
        Run.view(activity, "preference_playlist_track_limit").performClick();
        Run.idle(500);
        // The last PlaylistLimitDialog among the fragments is kept. If none was shown, dialog
        // stays null and the lookup below throws.
        PlaylistLimitDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlaylistLimitDialog) {
                dialog = (PlaylistLimitDialog) f;
            }
        }
        // row 1 is a week, its label in the dialog's text colour
        TextView week = (TextView) ((ViewGroup) dialog.container.getChildAt(1)).getChildAt(1);
        // The week label's colour must equal getSizeCHeight from DataHelper's provider, which the
        // dialog uses as its text colour.
        assertEquals(DataHelper.getInstance().getOrCreateProvider().getSizeCHeight(), week.getCurrentTextColor());
        // The whole row at index 1 is clicked, not its label, and then OK stores the pick.
        dialog.container.getChildAt(1).performClick();
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        Run.idle(500);
        // 604800000 ms is 7 × 24 × 60 × 60 × 1000, one week.
        assertEquals(604800000L, StaticHelpers.getPlaylistLimitTime());
        // the row shows the new period at once
        assertTrue(Run.texts(Run.view(activity, "preference_playlist_track_limit")).contains(activity.getString(R.string.playlist_limit_week)));
    }
}
