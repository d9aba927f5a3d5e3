/*
 * Builds a two-video queue, opens the player on its first video, then works the queue panel and
 * the previous button. The first video is the test clip and the second a copy of it under another
 * name, so the two differ in path and title. PlaybackManager's singleton is reset first and then
 * holds the queue and the current item that every check reads. Tapping the second row must play it
 * and detach the panel, and two presses of previous then walk back to the first video and wrap
 * round to the last.
 */
package jobs.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.video.activity.VideoPlayActivity;

import app.media.tasks.PlaybackManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import video.overlay.QueueOverlay;

/** The player's queue panel lists the videos of the queue; tapping one plays it and closes the panel. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {
    @Test
    public void tapPlaysThatVideo() throws Exception {
        WatchVideoTest.fresh();
        Run.media();
        File clip = new File("src/test/resources/media/video/clip.mp4");
        // A copy in a fresh temp directory gives the queue a second path; video() strips ".mp4",
        // so its title reads "second".
        File second = new File(Files.createTempDirectory("queue").toFile(), "second.mp4");
        Files.copy(clip.toPath(), second.toPath());
        MediaItem first = WatchVideoTest.video(clip);
        VideoPlayOpener.doLastPlayClicked(RuntimeEnvironment.getApplication(), Arrays.asList(first, WatchVideoTest.video(second)), first);
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class,
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Run.idle(1000);

        // The tap shows the controls, without which the queue button is not there to click.
        WatchVideoTest.tap(Run.view(activity, "surface_overlay_view"));
        Run.view(activity, "video_overlay_queue").performClick();
        Run.idle(500);
        QueueOverlay queue = activity.gestureController.aspectTip;
        assertTrue(queue.isAttached());
        RecyclerView list = (RecyclerView) Run.view(activity, "queue_overlay_recycler");
        Run.onScreen(list);
        // Without a measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("second", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(
                activity.getResources().getIdentifier("item_queue_title", "id", activity.getPackageName()))).getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Run.idle(500);
        // The player's thread starts the tapped video, so the checks wait until it plays.
        WatchVideoTest.until(() -> PlaybackManager.getInstance().player.isPlaying());
        assertFalse(queue.isAttached());
        assertEquals(second.getAbsolutePath(), PlaybackManager.getInstance().getCurrentItem().path);
        assertTrue(PlaybackManager.getInstance().player.isPlaying());

        // Previous goes back to the first video, and from the first to the last
        for (String path : new String[]{first.path, second.getAbsolutePath()}) {
            Run.idle(1000);
            // The idle may have hidden the controls, so they are tapped back only when hidden.
            if (!activity.gestureController.overlayView.controlsVisible) {
                WatchVideoTest.tap(Run.view(activity, "surface_overlay_view"));
            }
            Run.view(activity, "video_overlay_previous").performClick();
            Run.idle(500);
            assertEquals(path, PlaybackManager.getInstance().getCurrentItem().path);
        }
    }
}
