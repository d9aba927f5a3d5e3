package jobs.video_library;

import static org.junit.Assert.assertTrue;

import com.prisario.video.activity.VideoMainActivity;

import java.nio.file.Files;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.MediaProvider;
import video.menu.VideoViewMenu;

/** On a device with no video: once the permission is given and the scan has ended, the list shows its empty view. */
@RunWith(RobolectricTestRunner.class)
public class NoVideosTest {
    @Test
    public void showsTheEmptyView() throws Exception {
        Videos.media(false);
        System.setProperty("media", Files.createTempDirectory("media").toFile().getAbsolutePath());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        VideoViewMenu.saveViewType(4);
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        Videos.allow(activity);
        assertTrue(Run.view(activity, "layout_list_empty").isShown());
    }
}
