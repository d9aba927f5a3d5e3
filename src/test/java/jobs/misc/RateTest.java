/*
 * Opens the rate dialog three ways, each from a fresh state, and reaches the dialog through
 * RateDialog.currentDialog. From the settings, a fifth star closes the dialog by itself, starts
 * the store page for this package and shows a thank-you toast. A second star instead enables the
 * rate button, which closes the dialog and starts the feedback screen. From the main screen, back
 * brings up the dialog instead of finishing, and a third star followed by "later" clears
 * currentDialog and finishes the activity.
 */
package jobs.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.rate.RateDialog;

import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.ActivitySetting;
import com.prisario.music.activity.MainActivity;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rate sheet from the settings and from leaving the main screen; five stars open the store page. */
@RunWith(RobolectricTestRunner.class)
public class RateTest {

    @Test
    public void fiveStarsOpenTheStorePage() throws Exception {
        Run.fresh();
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        Run.idle(1000);
        Run.view(activity, "preference_rate_for_us").performClick();
        RateDialog dialog = RateDialog.currentDialog;
        assertTrue(dialog.isShowing());
        // The rate button starts disabled, so a star must be picked before it can be used.
        assertFalse(dialog.rateButton.isEnabled());

        dialog.starRating.stars.get(4).performClick();
        // No button is pressed after the fifth star; the 2000 ms wait alone must be enough for the
        // dialog to close and the store page to start.
        Run.idle(2000);
        assertFalse(dialog.isShowing());
        Intent store = Run.started(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the running package name, so the test holds under any
        // application id.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
        // the toast thanks the person for the rating
        assertEquals("Thank you for rating us!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fewStarsOpenTheFeedbackScreen() throws Exception {
        Run.fresh();
        // the launch hands the ad library the feedback screen
        app.util2.AppUtils.initApp(RuntimeEnvironment.getApplication());
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        Run.idle(1000);
        Run.view(activity, "preference_rate_for_us").performClick();
        RateDialog dialog = RateDialog.currentDialog;
        dialog.starRating.stars.get(1).performClick();
        // Index 1 is the second star, and unlike five stars it enables the button instead of
        // closing the dialog.
        assertTrue(dialog.rateButton.isEnabled());
        dialog.rateButton.performClick();
        Run.idle(500);
        assertFalse(dialog.isShowing());
        assertEquals(ActivityFeedback.class.getName(), Run.started(activity).getComponent().getClassName());
    }

    @Test
    public void leavingAsksForARatingFirst() throws Exception {
        Run.fresh();
        // a new process: a rating given in another test is not known here
        app.classify.AdManager.canShowAd = true;
        app.media.helper.AppUtils.advPreferences = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Run.idle(3000);
        main.onBackPressed();
        RateDialog dialog = RateDialog.currentDialog;
        assertTrue(dialog.isShowing());
        // Back must not finish the main screen while the dialog is up.
        assertFalse(main.isFinishing());

        // a star, then "later": the app leaves
        dialog.starRating.stars.get(2).performClick();
        dialog.findViewById(sound.effect.equalizer.musicplayer.R.id.adv_rate_later).performClick();
        Run.idle(500);
        // currentDialog is null once the dialog has gone, so it points only to a dialog that is
        // still open.
        assertNull(RateDialog.currentDialog);
        assertTrue(main.isFinishing());
    }
}
