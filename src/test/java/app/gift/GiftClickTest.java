/*
 * Two gifts, an app and a game, are loaded into the shared GiftManager. GiftActivity is then built
 * under Robolectric. The test checks that the game tab is visible and that the first item's name
 * is the app's package name. A click on that item's row must start exactly one ACTION_VIEW intent
 * carrying the gift's marketUrl, and it must lower the manager's count from 2 to 1.
 */
package app.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import sound.effect.equalizer.musicplayer.R;

/** The gift wall lists the loaded apps; a tap on one opens its store page and drops it from the badge count. */
@RunWith(RobolectricTestRunner.class)
public class GiftClickTest {

    /**
     * title is set to the package name so the listed name can be checked against it.
     */
    private static GiftEntity gift(String packageName, String type) {
        GiftEntity gift = new GiftEntity();
        gift.packageName = packageName;
        gift.title = packageName;
        gift.appType = type;
        return gift;
    }

    @Test
    public void wallListsAppsAndOpensTheTappedOne() {
        Application app = RuntimeEnvironment.getApplication();
        // getInstance returns a shared manager, so the test sets its delegate's context to the
        // test application before loading gifts.
        GiftManager manager = GiftManager.getInstance();
        ((GiftManager) manager.delegate).context = app;
        GiftEntity player = gift("com.example.player", "app");
        player.marketUrl = "market://details?id=com.example.player";
        // Only the app gift has a marketUrl; the game gift exists so the game tab has something to
        // show.
        manager.applyGifts(Arrays.asList(player, gift("com.example.racer", "game")), true);
        assertEquals(2, manager.getGiftCount());

        GiftActivity activity = Robolectric.buildActivity(GiftActivity.class).setup().get();
        // Idling the main looper runs any posted work before the views are read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gift_tab_game).getVisibility());
        TextView name = activity.findViewById(R.id.appwall_item_name);
        assertEquals("com.example.player", name.getText().toString());
        // Clearing here drops activity starts made during setup, so the next read sees only the
        // click's intent.
        Shadows.shadowOf(app).clearNextStartedActivities();

        ((View) name.getParent().getParent()).performClick();

        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.player", opened.getDataString());
        // A null second intent shows that the click started just one activity.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        // The count falls from 2 to 1 because the tapped gift leaves the badge count.
        assertEquals(1, manager.getGiftCount());
    }
}
