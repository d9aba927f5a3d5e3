/*
 * Scans the test library and then starts the shortcut launcher activity with the shuffle action
 * intent. After a one-second wait, the activity must be finishing, the player's queue must hold
 * three songs, and the player must be playing.
 */
package jobs.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.prisario.music.activity.ActivityShortcutLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.player3.PlayerManager;
import jobs.Run;

/** The launcher's Shuffle all shortcut plays the whole library and closes at once. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {
    @Test
    public void shufflePlaysAll() throws Exception {
        Run.scan();
        ActivityShortcutLauncher activity = Robolectric.buildActivity(ActivityShortcutLauncher.class,
                new Intent("com.prisario.music.ACTION_SHUFFLE")).setup().get();
        Run.idle(1000);
        assertTrue(activity.isFinishing());
        // Three is the size of the library the scan sets up, so the whole library is expected in
        // the queue.
        assertEquals(3, PlayerManager.getInstance().getQueueSize());
        assertTrue(PlayerManager.getInstance().isPlaying());
    }

    @After
    public void stop() {
        // Stops the shared player so that the shuffled playback does not run on into the next
        // test.
        PlayerManager.getInstance().stopCurrent();
    }
}
