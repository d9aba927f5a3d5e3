/*
 * Sets up media with Videos.media(true) and view type 7, taps the first row of the video home, and
 * checks that the started intent targets FolderVideoActivity. That same intent then builds
 * FolderVideoActivity, whose toolbar title, visible name text, hidden empty image and first name
 * "clip" are checked.
 */
package jobs.video_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.video.activity.FolderVideoActivity;
import com.prisario.video.activity.VideoMainActivity;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import video.menu.VideoViewMenu;

/** A tap on a folder of the video home opens that folder's videos. */
@RunWith(RobolectricTestRunner.class)
public class FolderVideoTest {
    @Test
    public void opensFolder() throws Exception {
        Videos.media(true);
        VideoViewMenu.saveViewType(7);
        VideoMainActivity home = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        Run.idle(1000);
        Videos.list(home, "recyclerview").getChildAt(0).performClick();
        // The folder screen is not opened by the tap itself; it is built on the next lines from
        // this recorded intent.
        Intent intent = Run.started(home);
        assertEquals(FolderVideoActivity.class.getName(), intent.getComponent().getClassName());

        FolderVideoActivity folder = Robolectric.buildActivity(FolderVideoActivity.class, intent).setup().get();
        Run.idle(1000);
        assertEquals("video", ((Toolbar) Run.view(folder, "toolbar")).getTitle().toString());
        Run.onScreen(Run.view(folder, "tv_video_name"));
        assertFalse(Run.view(folder, "empty_image").isShown());
        Videos.list(folder, "video_recyclerview");
        assertEquals("clip", ((TextView) Run.view(folder, "tv_video_name")).getText().toString());
    }
}
