package jobs.video_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.SearchVideoActivity;

import java.util.List;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** V3: typing in the video search keeps the videos whose title holds the text. */
@RunWith(RobolectricTestRunner.class)
public class SearchVideoTest {
    @Test
    public void filtersByTitle() throws Exception {
        Videos.media(true);
        SearchVideoActivity activity = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
        Run.idle(1000);
        activity.searchView.getEditText().setText("LI");
        Run.idle(500);
        assertTrue(Videos.list(activity, "recyclerview").getChildCount() > 0);
        for (MediaItem item : (List<MediaItem>) activity.videoAdapter.data) {
            assertTrue(item.title.toLowerCase().contains("li"));
        }
        activity.searchView.getEditText().setText("tone");
        Run.idle(500);
        assertEquals(0, Videos.list(activity, "recyclerview").getAdapter().getItemCount());
    }
}
