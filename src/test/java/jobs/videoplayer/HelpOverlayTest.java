package jobs.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.prisario.video.activity.VideoPlayActivity;

import app.video.list.VideoGuideFragment1;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help page covers the player the first time a video plays, and only then. */
@RunWith(RobolectricTestRunner.class)
public class HelpOverlayTest {
    @Test
    public void showsOnce() throws Exception {
        VideoPlayActivity first = WatchVideoTest.open();
        assertTrue(first.getControllerFragment() instanceof VideoGuideFragment1);
        // The page names the gestures where they act.
        TextView brightness = (TextView) Run.view(first, "video_cl_brightness");
        Run.onScreen(brightness);
        assertEquals("Brightness", brightness.getText().toString());
        first.finish();

        VideoPlayActivity second = Robolectric.buildActivity(VideoPlayActivity.class).setup().get();
        assertNull(second.getControllerFragment());
    }
}
