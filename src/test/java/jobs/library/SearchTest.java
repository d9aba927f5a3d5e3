/*
 * Exercises the search screen. After a library scan, the test checks that each of the six tab
 * titles fits on one line. It types "test" into the search fragment's box and reads the All tab's
 * results. It then plays a song result and uses the Albums section's See all to jump to the Albums
 * tab. @After stops the player.
 */
package jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.music.activity.ActivitySearch;

import app.adapter.TabFragmentAdapter;
import app.fragment.SearchFragment;
import app.player3.PlayerManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jobs.Run;

/** Typing in the search box filters the library into songs, albums and artists; a result plays; More opens its tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {
    @Test
    public void searchLibrary() throws Exception {
        // The library must be scanned before the search screen is built, or there is nothing to
        // find.
        Run.scan();
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        Run.idle(2000);
        // the six tabs keep their words whole (text measured with real fonts)
        for (String tab : List.of("ALL", "TRACKS", "ALBUMS", "ARTISTS", "FOLDERS", "PLAYLISTS")) {
            assertEquals(tab, 1, ((TextView) Run.withText(Run.view(activity, "tab_layout"), tab)).getLineCount());
        }
        // The search fragment is looked up by its class name, which is the tag it is added under.
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getName());
        search.searchView.getEditText().setText("test");
        Run.idle(2000);
        // fragmentTag(0) names the All tab's page among the search fragment's child fragments.
        View all = search.getChildFragmentManager().findFragmentByTag(TabFragmentAdapter.fragmentTag(0)).getView();
        List<String> texts = Run.texts(all);
        // Sine Song's title lacks "test", but it must still appear; Low Hum must not.
        assertTrue(texts.toString(), texts.containsAll(List.of("Sine Song", "Test Album", "Test Artist")));
        assertFalse(texts.toString(), texts.contains("Low Hum"));

        OpenSetTest.row(all, "Sine Song").performClick();
        Run.idle(1000);
        // Tapping a song result must play that song.
        assertEquals("Sine Song", PlayerManager.getInstance().getCurrentMusic().title);

        // The "Albums" text finds the section header row, and its see_all_layout is the More link.
        OpenSetTest.row(all, "Albums").findViewById(sound.effect.equalizer.musicplayer.R.id.see_all_layout).performClick();
        Run.idle(1000);
        // Index 2 is ALBUMS in the tab order ALL=0, TRACKS=1, ALBUMS=2.
        assertEquals(2, ((ViewPager2) Run.view(activity, "view_pager")).getCurrentItem());
    }

    /** The player outlives the test's application. */
    @After
    public void stop() {
        // The player outlives the test's application, so it is stopped here to leave no playing
        // song for the next test.
        PlayerManager.getInstance().stopCurrent();
    }
}
