/*
 * Loads a two-line lyric, plays the song, marks a car as connected over Bluetooth with playback
 * running, then moves playback to 1500 ms and reads the title the media session's metadata would
 * carry.
 */
package jobs.lyrics;

import static org.junit.Assert.assertEquals;

import app.player3.PlayerManager;
import app.widget.MediaSessionManager;

import com.prisario.music.activity.MusicPlayActivity;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** With a car connected over Bluetooth, the media session's title is the line being sung. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = start.StartApp.BindingContext.class)
public class CarLyricsTest {
    @Test
    public void sessionTitleFollowsTheLyric() throws Exception {
        Run.lrc("Sine Song.lrc", "[00:00.00]First line\n[00:01.00]Second line\n");
        Robolectric.buildActivity(MusicPlayActivity.class).setup();
        Run.play("Sine Song");
        MediaSessionManager session = MediaSessionManager.getInstance();
        session.setCarBluetoothConnected(true);
        PlayerManager.getInstance().onPlayStateChanged(true);
        Run.idle(1000);
        // At 1500 of 2500 ms playback is past the [00:01.00] mark and there is no later line, so
        // the current line is "Second line".
        PlayerManager.getInstance().onProgress(1500, 2500);

        assertEquals("Second line", session.metadataBundle.build().getString("android.media.metadata.TITLE"));
    }
}
