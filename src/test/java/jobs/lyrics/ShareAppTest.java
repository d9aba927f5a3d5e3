/*
 * Opens the settings screen, clicks the share row and checks that the started intent is a chooser
 * wrapping a send intent whose text ends with the Play Store details link for this app's package.
 */
package jobs.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.prisario.music.activity.ActivitySetting;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings' share row sends the store link through a chooser. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {
    @Test
    public void shareSendsTheStoreLink() throws Exception {
        Run.media();
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        Run.idle(1000);
        Run.view(activity, "preference_share").performClick();

        Intent chooser = Run.started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The link is built from getPackageName, so the check follows the package of the build
        // under test, and any text before the link is left open.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
    }
}
