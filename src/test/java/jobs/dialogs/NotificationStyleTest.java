package jobs.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.util2.Preferences;
import com.prisario.music.activity.ActivitySetting;
import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** G8: the old-style notification row is stored, frees the coloured row and tells the player service. */
@RunWith(RobolectricTestRunner.class)
public class NotificationStyleTest {

    @Test
    public void oldStyleReachesTheService() throws Exception {
        Run.fresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        Run.idle(1000);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the services that the start asked for
        }
        Run.view(activity, "preference_use_old_notification").performClick();
        assertTrue(Preferences.getInstance().getBoolean("old_notification", false));
        assertTrue(Run.view(activity, "preference_use_color_notification").isEnabled());
        Intent style = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("ACTION_NOTIFICATION_STYLE", style.getAction());
    }
}
