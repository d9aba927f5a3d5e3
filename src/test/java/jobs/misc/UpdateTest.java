/*
 * Taps the settings' update check and expects a progress dialog that is gone after a 6000 ms wait,
 * followed by a toast saying that no update is available. It then taps the hide-reminder item and
 * reads back the flag that this stores.
 */
package jobs.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import app.update.AppUpdateController;

import com.prisario.music.activity.ActivitySetting;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sound.effect.equalizer.musicplayer.R;

/** The settings' update check waits, then tells that this is the latest version; the reminder can be hidden. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void checkTellsTheLatestVersion() throws Exception {
        Run.fresh();
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        Run.idle(1000);
        Run.view(activity, "preference_check_update").performClick();
        // The latest dialog right after the tap is taken to be the check's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Run.idle(6000);
        assertFalse(progress.isShowing());
        assertEquals(activity.getString(R.string.app_update_not_available), ShadowToast.getTextOfLatestToast());

        Run.view(activity, "preference_hide_update_reminder").performClick();
        // The flag is read with false as its default, so the check passes only if the tap stored
        // true.
        assertTrue(AppUpdateController.getInstance().preferences.getBoolean("KEY_HIDE_UPDATE_REMINDER", false));
    }
}
