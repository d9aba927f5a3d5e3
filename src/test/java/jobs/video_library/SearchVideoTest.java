/*
 * Two tests of SearchVideoActivity over the media set up by Videos.media(true). The first types
 * "LI" and checks that each shown item's lower-cased title contains "li", so matching ignores
 * case; it then types "tone" and expects an empty adapter. The second stores grid view type 0 in
 * the shared preferences and checks that the grid's span count goes from 2 to 3 when the
 * configuration turns landscape.
 */
package jobs.video_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.recyclerview.widget.GridLayoutManager;

import app.video.files.WebViewFactoryAdapter;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.SearchVideoActivity;

import java.util.List;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Typing in the video search keeps the videos whose title holds the text. */
@RunWith(RobolectricTestRunner.class)
public class SearchVideoTest {
    @Test
    public void filtersByTitle() throws Exception {
        Videos.media(true);
        SearchVideoActivity activity = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
        Run.idle(1000);
        activity.searchView.getEditText().setText("LI");
        Run.idle(500);
        // The non-empty check comes first so that the loop below cannot pass on an empty list.
        assertTrue(Videos.list(activity, "recyclerview").getChildCount() > 0);
        for (MediaItem item : (List<MediaItem>) activity.videoAdapter.data) {
            assertTrue(item.title.toLowerCase().contains("li"));
        }
        activity.searchView.getEditText().setText("tone");
        Run.idle(500);
        assertEquals(0, Videos.list(activity, "recyclerview").getAdapter().getItemCount());
    }

    @Test
    public void gridStaysOnRotation() throws Exception {
        Videos.media(true);
        // The videos are shown as a grid (the list's View as menu).
        ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).edit().putInt("key_sub_video_view_type", 0).commit();
        ActivityController<SearchVideoActivity> controller = Robolectric.buildActivity(SearchVideoActivity.class).setup();
        Run.idle(1000);
        assertEquals(2, ((GridLayoutManager) Videos.list(controller.get(), "recyclerview").getLayoutManager()).getSpanCount());
        Configuration land = new Configuration(controller.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The span count is read again through controller.get(), since a configuration change may
        // recreate the activity, and the old list would then be stale.
        controller.configurationChange(land);
        Run.idle(500);
        assertEquals(3, ((GridLayoutManager) Videos.list(controller.get(), "recyclerview").getLayoutManager()).getSpanCount());
    }
}
