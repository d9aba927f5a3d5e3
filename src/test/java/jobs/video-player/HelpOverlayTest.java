package jobs.videoplayer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prisario.video.activity.VideoPlayActivity;

import app.video.list.VideoGuideFragment1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** V15: the help page covers the player the first time a video plays, and only then. */
@RunWith(RobolectricTestRunner.class)
public class HelpOverlayTest {
    @Test
    public void showsOnce() throws Exception {
        VideoPlayActivity first = WatchVideoTest.open();
        assertTrue(first.getControllerFragment() instanceof VideoGuideFragment1);
        first.finish();

        VideoPlayActivity second = Robolectric.buildActivity(VideoPlayActivity.class).setup().get();
        assertNull(second.getControllerFragment());
    }
}
