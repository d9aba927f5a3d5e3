/*
 * Drives the side drawer of the main screen. The test checks that the drawer has a background and
 * that the gift count lines up with its item. It checks that Quit can be scrolled into view and is
 * drawn in a reddish colour. Clicking Playlist and Library must swap the fragment in the main
 * container. Setting must start the settings screen.
 */
package jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import com.prisario.music.activity.ActivitySetting;
import com.prisario.music.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fragment.LibraryFragment;
import app.fragment.PlaylistFragment;
import jobs.Run;

/** The drawer swaps the main page between library and playlists, and opens the other screens. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    @Test
    public void drawerItems() throws Exception {
        // Run.media() is called before the activity is built, so the activity sees it from its
        // first start.
        Run.media();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the open drawer covers the list with the theme's background
        assertTrue(Run.view(activity, "main_menu_container").getBackground() != null);
        // Passing false opens the drawer without animation, so its views are in their final places
        // for the position checks below.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        // the gift count stands on Gift's line
        int[] gift = new int[2];
        int[] count = new int[2];
        Run.view(activity, "slidingmenu_gift").getLocationOnScreen(gift);
        Run.view(activity, "slidingmenu_gift_count").getLocationOnScreen(count);
        // The two y positions may differ by less than one gift-row height; for example, rows at
        // y=400 and y=410 with a row height of 48 pass.
        assertTrue(Math.abs(count[1] - gift[1]) < Run.view(activity, "slidingmenu_gift").getHeight());
        View quit = Run.view(activity, "slidingmenu_quit");
        ((View) quit.getParent().getParent()).scrollTo(0, quit.getBottom());
        Run.idle(500);
        Run.onScreen(quit);
        // A red channel above 128 (of 255) means Quit's text is in a reddish colour.
        assertTrue(Color.red(((TextView) quit).getCurrentTextColor()) > 128);
        Run.view(activity, "slidingmenu_playlist").performClick();
        Run.idle(1000);
        assertTrue(page(activity) instanceof PlaylistFragment);
        Run.view(activity, "slidingmenu_library").performClick();
        Run.idle(1000);
        assertTrue(page(activity) instanceof LibraryFragment);
        Run.view(activity, "slidingmenu_setting").performClick();
        assertEquals(ActivitySetting.class.getName(), Run.started(activity).getComponent().getClassName());
    }

    /**
     * Returns the fragment that now fills main_fragment_container, as Object, because the callers
     * only test it with instanceof.
     */
    private static Object page(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(Run.view(activity, "main_fragment_container").getId());
    }
}
