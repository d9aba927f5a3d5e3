package jobs.video_library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.concurrent.ResourceHelper;

import com.prisario.video.activity.VideoMainActivity;

import java.nio.file.Files;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.MediaProvider;
import video.menu.VideoViewMenu;

/** V1 on a device with no video: once the permission is given and the scan has ended, the list shows its empty view. */
@RunWith(RobolectricTestRunner.class)
public class NoVideosTest {
    @Test
    public void showsTheEmptyView() throws Exception {
        Videos.media(false);
        System.setProperty("media", Files.createTempDirectory("media").toFile().getAbsolutePath());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        VideoViewMenu.saveViewType(4);
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        String[] permissions = ResourceHelper.requiredMediaPermissions();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        activity.onRequestPermissionsResult(12300, permissions, new int[permissions.length]);
        Run.idle(3000);
        Run.idle(1000);
        assertTrue(Run.view(activity, "layout_list_empty").isShown());
    }
}
