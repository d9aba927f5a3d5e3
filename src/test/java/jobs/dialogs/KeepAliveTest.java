/*
 * Robolectric test that opens the settings screen, taps the keep-alive row, confirms the dialog
 * that the tap brings up, and checks that the next activity started is Android's request to ignore
 * battery optimisation. Run.idle after each tap lets the posted UI work settle before the next
 * step reads the screen.
 */
package jobs.dialogs;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.prisario.music.activity.ActivitySetting;
import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sound.effect.equalizer.musicplayer.R;

/** The keep-alive row explains, then asks Android to leave the app out of battery optimisation. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    @Test
    public void asksForBatteryExemption() throws Exception {
        Run.fresh();
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        Run.idle(1000);
        Run.view(activity, "preference_keep_alive_background").performClick();
        Run.idle(500);
        // The latest dialog is taken, so it must be the one the keep-alive row opened, and its
        // positive button is checked with Run.onScreen before it is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Run.onScreen(dialog.findViewById(R.id.common_dialog_positive));
        dialog.findViewById(R.id.common_dialog_positive).performClick();
        Run.idle(500);
        // Run.started is read from the settings activity, so the battery request must be launched
        // from that activity for the action to match.
        Intent request = Run.started(activity);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
    }
}
