/*
 * Opens VideoCutActivity on the test clip, with a video track registered with the shadow extractor
 * so that the cut has samples to read. It drags the range view's right handle to the middle of the
 * range and checks the end time shown, then saves: the name dialog proposes a name, the test
 * replaces it with "short", confirms, and polls until the share dialog appears. It checks that the
 * output file exists, was passed to the media scanner and that the preview's scan end matches the
 * cut, then taps Share and expects a chooser while the screen finishes.
 */
package jobs.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaFormat;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.VideoCutRangeView;
import com.prisario.video.activity.VideoCutActivity;

import app.video.files.VideoCutPaths;

import java.io.File;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

import sound.effect.equalizer.musicplayer.R;

/** The cut screen cuts a video to a named file with progress, then shares it. */
@RunWith(RobolectricTestRunner.class)
public class CutVideoTest {
    @Test
    public void cutsNamesAndShares() throws Exception {
        Run.media();
        MediaItem video = WatchVideoTest.video(new File("src/test/resources/media/video/clip.mp4").getAbsoluteFile());
        video.albumId = 1200000;
        // The demuxer is the host's part: the shadow extractor hands out the samples it is given.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.path),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), new byte[4096]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCutActivity.class).putExtra("video", video);
        VideoCutActivity activity = Robolectric.buildActivity(VideoCutActivity.class, intent).setup().get();
        // The wait lets the screen load the clip before the save button's state is read.
        Run.idle(2000);
        assertTrue(activity.saveButton.isEnabled());
        // The preview takes the room between the title row and the range, which lies on the screen.
        Run.onScreen(activity.rangeView);
        // The right handle dragged to the middle: the cut ends at 10:00.
        VideoCutRangeView range = activity.rangeView;
        // A fixed 1000 by 150 layout gives the handle and range rectangles known sizes; drawing
        // once into an offscreen bitmap renders the view as a frame would before the touches.
        range.layout(0, 0, 1000, 150);
        range.draw(new Canvas(Bitmap.createBitmap(range.getWidth(), range.getHeight(), Bitmap.Config.ARGB_8888)));
        float y = range.getHeight() / 2f;
        // The handles show, a finger wide, where the range view's layout gives them their pictures.
        assertTrue(range.rightHandleRect.width() > range.getHeight() / 4);
        touch(range, MotionEvent.ACTION_DOWN, range.rightHandleRect.centerX(), y);
        // Lifting over the centre of the range puts the cut's end at its middle, shown as 10:00,
        // which is 600000 ms.
        touch(range, MotionEvent.ACTION_UP, range.rangeRect.centerX(), y);
        assertEquals("10:00", ((TextView) Run.view(activity, "end_time")).getText().toString());

        activity.saveButton.performClick();
        Run.idle(500);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.edit);
        // The proposed name is built with the clip's title, "clip".
        assertEquals("Cut_clip_1", name.getText().toString());
        name.setText("short");
        Run.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.delete_confirm));
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_confirm).performClick();
        // Polls up to 20 times 500 ms, about 10 s, until a dialog with video_name exists, which is
        // the share dialog.
        for (int i = 0; i < 20 && ShadowDialog.getLatestDialog().findViewById(R.id.video_name) == null; i++) {
            Run.idle(500);
        }
        File out = new File(VideoCutPaths.cutDirectory, "short.mp4");
        assertTrue(out.exists());
        // getSavedPaths lists the paths passed to MediaScannerConnection.scanFile, so the new file
        // was announced to the media store.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getPath()));
        // The end of 10:00 from the drag is 600000 ms, allowed to differ by up to 1000 ms.
        assertEquals(600000, activity.previewController.scanEnd, 1000);
        Dialog shareDialog = ShadowDialog.getLatestDialog();
        assertEquals("Saved to " + out.getPath(), ((TextView) shareDialog.findViewById(R.id.video_name)).getText().toString());

        assertEquals("Share", ((TextView) shareDialog.findViewById(R.id.delete_share)).getText().toString());
        shareDialog.findViewById(R.id.delete_share).performClick();
        // The intent started last is the share chooser, after which the screen finishes.
        Intent share = Run.started(activity);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(activity.isFinishing());
    }

    /**
     * Both times are 0 and the meta state is 0; dispatchTouchEvent sends the event through the
     * view's own touch handling.
     */
    static void touch(VideoCutRangeView view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
