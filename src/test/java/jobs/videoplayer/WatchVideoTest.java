package jobs.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * A video opened from the list plays in VideoPlayActivity; a tap shows the controls on the screen, play pauses
 * it, and the speed pop-up sets 2X.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchVideoTest {
    /** A video file of the library, 20 minutes long to the shadow player (Android's decoder is the host's part). */
    static MediaItem video(File file) {
        MediaItem item = new MediaItem();
        item.path = file.getAbsolutePath();
        item.title = file.getName().replace(".mp4", "");
        item.type = 1;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.path), new ShadowMediaPlayer.MediaInfo(1200000, 0));
        return item;
    }

    /** Opens a video as the list does and starts the player activity that it asked for. */
    static VideoPlayActivity open() throws Exception {
        return open(new File("src/test/resources/media/video/clip.mp4"));
    }

    /** Plays a video and opens the "more" sheet from its controls. */
    static VideoPlayActivity openMoreSheet() throws Exception {
        VideoPlayActivity activity = open();
        tap(Run.view(activity, "surface_overlay_view"));
        Run.view(activity, "video_overlay_setting").performClick();
        Run.idle(500);
        return activity;
    }

    static VideoPlayActivity open(File file) throws Exception {
        fresh();
        Run.media();
        VideoPlayOpener.singleVideoPlayActivity(RuntimeEnvironment.getApplication(), video(file));
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class,
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Run.idle(1000);
        until(() -> PlaybackManager.getInstance().player.isPlaying());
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

    /** The player's own thread carries out its commands: on a busy machine the state may need a moment. */
    static void until(java.util.function.BooleanSupplier state) {
        for (int i = 0; i < 20 && !state.getAsBoolean(); i++) {
            Run.idle(500);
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
        assertEquals("20:00", ((TextView) Run.view(activity, "video_overlay_max_time")).getText().toString());
        // A swipe up on the right of the surface shows the volume tip as a box in the middle, not over the whole video.
        View surface = Run.view(activity, "surface_overlay_view");
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            surface.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, i == 0 ? MotionEvent.ACTION_DOWN
                    : i < 6 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, surface.getWidth() * .75f, surface.getHeight() * (.7f - i * .05f), 0));
        }
        Run.idle(100);
        View tip = (View) Run.view(activity, "video_play_tip_text").getParent();
        Run.onScreen(tip);
        assertTrue(tip.getWidth() < activity.playerParent.getWidth() && tip.getHeight() < activity.playerParent.getHeight());

        tap(Run.view(activity, "surface_overlay_view"));
        assertTrue(activity.gestureController.overlayView.controlsVisible);
        Run.onScreen(Run.view(activity, "video_overlay_seek"));
        Run.onScreen(Run.view(activity, "video_overlay_play"));
        Run.view(activity, "video_overlay_play").performClick();
        until(() -> !PlaybackManager.getInstance().player.isPlaying());
        assertFalse(PlaybackManager.getInstance().player.isPlaying());

        Run.view(activity, "video_overlay_speed").performClick();
        Run.idle(100);
        Run.onScreen(Run.view(activity, "tv_speed3"));
        Run.view(activity, "tv_speed3").performClick();
        assertEquals(2f, PlaybackManager.getInstance().getPlaybackSpeed(), 0f);
        // The more sheet's ratio row offers the sizes (the second is Fill).
        if (!activity.gestureController.overlayView.controlsVisible) {
            tap(Run.view(activity, "surface_overlay_view"));
        }
        Run.view(activity, "video_overlay_setting").performClick();
        Run.idle(500);
        ((ViewGroup) ((ViewGroup) Run.view(activity, "player_ratio_group")).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, activity.aspectRatioMode);
    }

    /** A slanting drag on the more sheet's brightness bar stays with the bar: the sheet's scroll view must not take it. */
    @Test
    public void brightnessBarFollowsASlantingDrag() throws Exception {
        VideoPlayActivity activity = openMoreSheet();
        View bar = Run.view(activity, "brightness_seekbar");
        bar.requestRectangleOnScreen(new android.graphics.Rect(0, 0, bar.getWidth(), bar.getHeight()), true);
        Run.drag(bar, 10, 50, 50, -250, 90, -450);
        assertTrue(activity.getWindow().getAttributes().screenBrightness > .8f);
    }
}
