/*
 * Starts the second row of the main screen's track list, sends two headset-hook key-down
 * broadcasts straight to MediaButtonReceiver, and checks that the player switched to the list's
 * first track. The player is read through PlayerManager.getInstance() each time, so every check
 * sees the same shared state that the clicks and broadcasts changed.
 */
package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.MusicListAdapter;
import app.player3.PlayerManager;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MediaButtonReceiver;
import jobs.Run;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Two quick presses of the headset button play the track before. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetButtonTest {

    @Test
    public void headsetButtonTwicePlaysPrevious() throws Exception {
        MainActivity main = Run.main().get();
        RecyclerView tracks = (RecyclerView) Run.view(main, "recyclerview");
        // Row 1 is played rather than row 0, so that a track before it exists to go back to.
        tracks.getChildAt(1).performClick();
        Run.idle(1000);
        Music second = PlayerManager.getInstance().getCurrentMusic();
        for (int i = 0; i < 2; i++) {
            main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(main, MediaButtonReceiver.class)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
            // Only 100 ms of idling passes between the presses, so they arrive as two quick
            // presses rather than two separate ones.
            Run.idle(100);
        }
        Run.idle(1000);
        assertEquals(((MusicListAdapter) tracks.getAdapter()).musics.get(0), PlayerManager.getInstance().getCurrentMusic());
        assertNotEquals(second, PlayerManager.getInstance().getCurrentMusic());
    }

    /** The player outlives the test's application. */
    @After
    public void stop() {
        PlayerManager.getInstance().stopCurrent();
    }
}
