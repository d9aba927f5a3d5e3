/*
 * Drives the search screen end to end: text typed into the search fragment's field should appear
 * in the YouTube row, and a click on that row should start the YouTube activity, whose web view
 * loads YouTube's mobile results page for the same query.
 */
package jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.ActivityYoutubeMusic;

import app.fragment.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jobs.Run;

/** The search screen's YouTube row shows the typed text and opens YouTube's mobile results for it. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeSearchTest {
    @Test
    public void searchOnYoutube() throws Exception {
        Run.scan();
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        Run.idle(1000);
        // The fragment is looked up with its class name as the tag, so the cast holds only if the
        // activity added it under that tag.
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getName());
        search.searchView.getEditText().setText("low hum");
        Run.idle(1000);
        View row = Run.view(activity, "item_youtube");
        assertEquals(View.VISIBLE, row.getVisibility());
        assertTrue(Run.texts(row).contains("low hum"));
        row.performClick();
        Intent intent = Run.started(activity);
        assertEquals(ActivityYoutubeMusic.class.getName(), intent.getComponent().getClassName());
        ActivityYoutubeMusic youtube = Robolectric.buildActivity(ActivityYoutubeMusic.class, intent).setup().get();
        String url = shadowOf(youtube.webView.webView).getLastLoadedUrl();
        // The space in "low hum" comes out as %20, so the query reads "low%20hum"; endsWith leaves
        // the scheme and anything before the host open.
        assertTrue(url, url.endsWith("m.youtube.com/results?search_query=low%20hum"));
    }
}
