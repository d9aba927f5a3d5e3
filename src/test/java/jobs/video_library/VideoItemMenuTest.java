/*
 * Works the per-video more popup on the video home, with saved view type 4, under which the home
 * shows video_recyclerview. The rename test types a new name into the rename dialog, confirms,
 * answers the write request through Run.allow, and checks the files on disk and the list's row.
 * The info test registers a single video track with the shadow extractor and the bitrate with the
 * shadow retriever, then opens Video info and checks that the first stream line shows 320x240
 * while the second is hidden.
 */
package jobs.video_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.videodialog.VideoInfoDialog;

import com.prisario.video.activity.VideoMainActivity;

import java.io.File;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import sound.effect.equalizer.musicplayer.R;
import video.menu.VideoViewMenu;

/** A video's own menu renames the video's file (the system's write request allowed); the list shows the new name. */
@RunWith(RobolectricTestRunner.class)
public class VideoItemMenuTest {
    @Test
    public void renames() throws Exception {
        // zebra.mp4 is a copy in a temporary folder, so the rename changes a real file without
        // touching the test resources.
        File folder = Videos.media(true, "zebra.mp4");
        // the copy is the phone's storage, where the new relative path is taken from
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().toPath());
        Run.scopedStorage();
        VideoViewMenu.saveViewType(4);
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        Run.idle(1000);
        // Measuring and laying out the list gives it child views, so image_more can be found on
        // the video's row.
        Videos.list(activity, "video_recyclerview");
        Run.view(activity, "image_more").performClick();
        Videos.pick(R.string.video_rename);
        Run.idle(500);
        // The latest dialog is the rename dialog that the menu entry just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.video_rename_edit);
        name.setText("stripes");
        dialog.findViewById(R.id.common_dialog_positive).performClick();
        // The rename waits for the write request to be allowed before it changes the file.
        Run.allow(activity);
        Run.idle(3000);
        assertTrue(new File(folder, "stripes.mp4").exists());
        // Both checks are needed: the new name must exist and the old one must be gone, not
        // copied.
        assertFalse(new File(folder, "zebra.mp4").exists());
        // The list is laid out again so the renamed row is read as a view.
        assertNotNull(Run.withText(Videos.list(activity, "video_recyclerview"), "stripes"));
    }

    /** The info of a video without sound shows its video line and hides the empty sound line. */
    @Test
    public void infoOfSilentVideo() throws Exception {
        File folder = Videos.media(true);
        String path = new File(folder, "clip.mp4").getPath();
        // A 320x240 AVC format; 218 expects the width and height as "320x240" in the stream line.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 500000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        // Only one track is added, so the video has no sound stream and ll_stream2 is expected to
        // be GONE.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[16]);
        // The retriever gets the same bitrate for the same path as the extractor's format.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, "500000");
        VideoViewMenu.saveViewType(4);
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        Run.idle(1000);
        Videos.list(activity, "video_recyclerview");
        Run.view(activity, "image_more").performClick();
        Videos.pick(R.string.video_video_info);
        Run.idle(500);
        View info = null;
        // The loop keeps the view of the last VideoInfoDialog found; with none, info stays null
        // and 217 throws.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoInfoDialog) {
                info = fragment.getView();
            }
        }
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_stream1).getVisibility());
        assertTrue(((TextView) info.findViewById(R.id.tv_video_info_stream1)).getText().toString().contains("320x240"));
        assertEquals(View.GONE, info.findViewById(R.id.ll_stream2).getVisibility());
    }
}
