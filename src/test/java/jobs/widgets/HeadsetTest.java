/*
 * Starts the main screen and a song. The test then takes the focus listener from the last audio
 * focus request that the shadow AudioManager recorded, and calls it directly as the system would.
 * A transient loss must pause playback and a gain must resume it. After that, a noisy-audio
 * broadcast sent through the application must pause it again.
 */
package jobs.widgets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.player3.PlayerManager;
import jobs.Run;

/** A short focus loss pauses and the gain resumes; unplugged headphones (audio becoming noisy) stop playback. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetTest {
    @Test
    public void focusAndNoisy() throws Exception {
        Run.main();
        Run.playing("Sine Song");
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Only the last request is read, so it has to be the one the player made when this song
        // started.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        Run.idle(500);
        assertFalse(PlayerManager.getInstance().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Run.idle(500);
        assertTrue(PlayerManager.getInstance().isPlaying());

        // The broadcast goes through the application, so it reaches whichever receiver the app
        // registered for this action.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        Run.idle(500);
        assertFalse(PlayerManager.getInstance().isPlaying());
    }

    @After
    public void stop() {
        // The player is a shared singleton, so it is stopped here to keep playback from carrying
        // into the next test.
        PlayerManager.getInstance().stopCurrent();
    }
}
