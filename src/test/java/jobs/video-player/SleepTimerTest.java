package jobs.videoplayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.video.activity.VideoPlayActivity;

import app.media.tasks.PlaybackManager;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** V13: the player's sleep timer, set to 10 minutes from the "more" panel, pauses the video when it runs out. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    @Test
    public void pausesAfterTenMinutes() throws Exception {
        VideoPlayActivity activity = WatchVideoTest.open();
        WatchVideoTest.tap(Run.view(activity, "surface_overlay_view"));
        Run.view(activity, "video_overlay_setting").performClick();
        Run.idle(500);
        Run.view(activity, "play_setting_sleep_timer").performClick();
        Run.idle(500);
        RecyclerView list = (RecyclerView) Run.view(activity, "sleep_recycler");
        Run.onScreen(list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Run.idle(9 * 60000);
        assertTrue(PlaybackManager.getInstance().player.isPlaying());
        Run.idle(61000);
        WatchVideoTest.until(() -> !PlaybackManager.getInstance().player.isPlaying());
        assertFalse(PlaybackManager.getInstance().player.isPlaying());
    }
}
