package jobs.library;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.MainActivity;

import app.fragment.MusicListAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.player3.PlayerManager;
import jobs.Run;

/** Tapping a track puts the list in the queue and plays that track. */
@RunWith(RobolectricTestRunner.class)
public class PlayTrackTest {
    @Test
    public void tapPlaysTrack() throws Exception {
        MainActivity activity = Run.main().get();
        RecyclerView tracks = (RecyclerView) Run.view(activity, "recyclerview");
        tracks.getChildAt(1).performClick();
        Run.idle(1000);
        assertEquals(3, PlayerManager.getInstance().getQueueSize());
        assertEquals(((MusicListAdapter) tracks.getAdapter()).musics.get(1), PlayerManager.getInstance().getCurrentMusic());
        assertEquals(true, PlayerManager.getInstance().isPlaying());
    }

    /** The player outlives the test's application: the next test starts with an empty queue. */
    @After
    public void stop() {
        PlayerManager.getInstance().stopCurrent();
    }
}
