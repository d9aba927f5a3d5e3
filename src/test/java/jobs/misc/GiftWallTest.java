/*
 * Checks the gift wall from app start to a store link. Initialising the app starts the gift load,
 * which the test polls until the list is non-empty. The settings screen must then show a hot app
 * count of 2 and open GiftActivity, which shows the game tab and the gift texts. Tapping a gift's
 * row must start a view intent for its store page with referrer parameters.
 */
package jobs.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.gift.GiftManager;

import com.prisario.appwall.display.GiftActivity;
import com.prisario.music.activity.ActivitySetting;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start loads the gift list from the gift server; the settings' hot apps open the wall, a gift its store page. */
@RunWith(RobolectricTestRunner.class)
public class GiftWallTest {
    @Test
    public void hotAppsOpenAGiftsStorePage() throws Exception {
        Run.fresh();
        // the launch starts the gift load
        app.util2.AppUtils.initApp(RuntimeEnvironment.getApplication());
        // The test waits at most 20 times 500 ms, about 10 s, and stops early as soon as a gift
        // has arrived.
        for (int i = 0; i < 20 && GiftManager.getInstance().getGifts().isEmpty(); i++) {
            Run.idle(500);
        }
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        Run.idle(500);
        // The count text "2" is what the loaded gift list leads the settings to show.
        assertEquals("2", ((TextView) Run.view(settings, "preference_hot_app_count")).getText().toString());
        Run.view(settings, "preference_hot_app").performClick();
        Intent wall = Run.started(settings);
        assertEquals(GiftActivity.class.getName(), wall.getComponent().getClassName());

        GiftActivity activity = Robolectric.buildActivity(GiftActivity.class, wall).setup().get();
        Run.idle(1000);
        View root = activity.getWindow().getDecorView();
        assertEquals(View.VISIBLE, Run.view(activity, "gift_tab_game").getVisibility());
        assertTrue(Run.texts(root).contains("Cut and join your videos"));
        View row = Run.withText(root, "Video Editor");
        // The text view itself may have no click listener, so the loop climbs up through its
        // parents to the first view that has one.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Run.idle(300);
        Intent store = Run.started(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=example.video.editor"
                + "&referrer=utm_source%3Dmusicplayer%26utm_medium%3Dgiftwall", store.getDataString());
    }
}
