package jobs.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;

import app.player3.PlayerManager;
import jobs.Run;

/** N2: the now-playing screen shows the song, its next button changes it and its title opens the album. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
    @Test
    public void showsAndChangesSong() throws Exception {
        Run.view(Library.main(), "main_control_play_pause").performClick();
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Run.idle(500);
        Music first = PlayerManager.getInstance().getCurrentMusic();
        assertEquals(first.title, ((TextView) Run.view(activity, "music_play_title")).getText().toString());

        tap(Run.view(activity, "control_next"));
        Run.idle(500);
        Music second = PlayerManager.getInstance().getCurrentMusic();
        assertEquals(PlayerManager.getInstance().getQueue(false).get(1), second);
        assertEquals(second.title, ((TextView) Run.view(activity, "music_play_title")).getText().toString());
        assertTrue(PlayerManager.getInstance().isPlaying());

        Run.view(activity, "music_play_title").performClick();
        Run.idle(500);
        assertEquals("com.prisario.music.activity.ActivityAlbumMusic", Run.started(activity).getComponent().getClassName());
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
