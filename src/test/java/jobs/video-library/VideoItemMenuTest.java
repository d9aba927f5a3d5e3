package jobs.video_library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.prisario.video.activity.VideoMainActivity;

import java.io.File;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import sound.effect.equalizer.musicplayer.R;
import video.menu.VideoViewMenu;

/** V5: a video's own menu renames the video's file (the system's write request allowed); the list shows the new name. */
@RunWith(RobolectricTestRunner.class)
public class VideoItemMenuTest {
    @Test
    public void renames() throws Exception {
        File folder = Videos.media(true, "zebra.mp4");
        // the copy is the phone's storage, where the new relative path is taken from
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().toPath());
        Run.scopedStorage();
        VideoViewMenu.saveViewType(4);
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        Run.idle(1000);
        Videos.list(activity, "video_recyclerview");
        Run.view(activity, "image_more").performClick();
        Videos.pick(R.string.video_rename);
        Run.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.video_rename_edit);
        name.setText("stripes");
        dialog.findViewById(R.id.common_dialog_positive).performClick();
        Run.allow(activity);
        Run.idle(3000);
        assertTrue(new File(folder, "stripes.mp4").exists());
        assertFalse(new File(folder, "zebra.mp4").exists());
        assertNotNull(Run.withText(Videos.list(activity, "video_recyclerview"), "stripes"));
    }
}
