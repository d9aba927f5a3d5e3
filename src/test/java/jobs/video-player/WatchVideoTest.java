package jobs.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.video.activity.VideoPlayActivity;

import app.media.tasks.PlaybackManager;

import java.io.File;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** V6: a video opened from the list plays in VideoPlayActivity; a tap shows the controls, and play pauses it. */
@RunWith(RobolectricTestRunner.class)
public class WatchVideoTest {
    /** Opens the clip as the list does and starts the player activity that it asked for. */
    static VideoPlayActivity open() throws Exception {
        fresh();
        Run.media();
        MediaItem clip = new MediaItem();
        clip.path = new File("src/test/resources/media/video/clip.mp4").getAbsolutePath();
        clip.title = "clip";
        clip.type = 1;
        // Android's decoder is the host's part: the shadow player knows the clip as 10 s long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        VideoPlayOpener.singleVideoPlayActivity(RuntimeEnvironment.getApplication(), clip);
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class,
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Run.idle(1000);
        return activity;
    }

    /** The video singletons outlive a test's application: each test starts them anew. */
    static void fresh() throws Exception {
        for (String name : new String[]{"app.media.tasks.PlaybackManager", "app.settings2.VideoSettings", "app.event.EventBus",
                "app.media.tasks.SleepTimer", "app.media.tasks.ItemLoader", "app.media.MediaManager"}) {
            java.lang.reflect.Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 800, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 500, 800, 0));
        Run.idle(500);
    }

    @Test
    public void playsAndPauses() throws Exception {
        VideoPlayActivity activity = open();
        assertTrue(PlaybackManager.getInstance().player.isPlaying());
        assertEquals("clip", ((TextView) Run.view(activity, "video_overlay_title")).getText().toString());
        assertEquals("00:10", ((TextView) Run.view(activity, "video_overlay_max_time")).getText().toString());

        tap(Run.view(activity, "surface_overlay_view"));
        assertTrue(activity.gestureController.overlayView.controlsVisible);
        Run.view(activity, "video_overlay_play").performClick();
        Run.idle(500);
        assertFalse(PlaybackManager.getInstance().player.isPlaying());
    }
}
