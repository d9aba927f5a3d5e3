/*
 * Feeds key events straight into the media session's callback and checks the shared player after
 * timed waits. The sequence is: a single headset press, a next key, a double headset press, a next
 * key again, and finally a next key during a phone call. Each step depends on the queue position
 * that the step before it left behind.
 */
package jobs.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.player3.PlayerManager;
import app.widget.MediaSessionManager;
import jobs.Run;

/**
 * Keys reach the music's media session, which hands them to its receiver: a headset press pauses once 600 ms pass
 * with no second press, two presses play the song before; during a call any key stops playback.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaButtonTest {
    /**
     * Builds a media-button intent that holds a key-down event only, with no key-up, and gives it
     * to the session callback as the system would.
     */
    static void press(int key) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        MediaSessionManager.getInstance().sessionInfo.onMediaButtonEvent(intent);
    }

    @Test
    public void pressesDrivePlayer() throws Exception {
        Run.playing("Sine Song");
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        // At 200 ms the 600 ms window for a second press is still open, so the player must still
        // be playing.
        Run.idle(200);
        assertTrue(PlayerManager.getInstance().isPlaying());
        // 800 ms have now passed since the press with no second press, so the single press has
        // paused playback.
        Run.idle(600);
        assertFalse(PlayerManager.getInstance().isPlaying());

        // The expected next position wraps around; for example, position 2 in a queue of 3 gives
        // (2 + 1) % 3 = 0.
        int second = (PlayerManager.getInstance().getQueuePosition() + 1) % PlayerManager.getInstance().getQueueSize();
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        Run.idle(500);
        assertEquals(second, PlayerManager.getInstance().getQueuePosition());
        // The size is added before subtracting so the result never goes negative; for example,
        // second = 0 with size 3 gives (0 + 3 - 1) % 3 = 2.
        int first = (second + PlayerManager.getInstance().getQueueSize() - 1) % PlayerManager.getInstance().getQueueSize();
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        // The second press comes 100 ms later, inside the 600 ms window, so the two presses count
        // as a double press.
        Run.idle(100);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        Run.idle(1000);
        assertEquals(first, PlayerManager.getInstance().getQueuePosition());
        // Moves forward from the first song back to the second one, so the check at the end can
        // show that the call left the position unchanged.
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        Run.idle(500);

        PlayerManager.getInstance().playCurrent();
        Run.idle(500);
        TelephonyManager phone =
                (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Off-hook is the state of a call in progress on the shadow telephony service.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        Run.idle(500);
        assertFalse(PlayerManager.getInstance().isPlaying());
        assertEquals(second, PlayerManager.getInstance().getQueuePosition());
    }

    @After
    public void stop() {
        PlayerManager.getInstance().stopCurrent();
    }
}
