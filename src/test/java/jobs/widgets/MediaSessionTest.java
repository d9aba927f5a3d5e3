package jobs.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.session.MediaSession;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.player3.PlayerManager;
import app.widget.MediaSessionManager;
import jobs.Run;

/**
 * The media session tells controllers the song and hands their commands and its custom actions (favourite,
 * stop) to the player.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSessionTest {
    @Test
    public void controllerDrivesPlayer() throws Exception {
        Run.main();
        // Loaded, then played; the session's playing state is awaited with the clock held, so the short song can't
        // end before the check (a wait by idles moves its clock on, the more the busier the machine).
        Run.play("Sine Song");
        PlayerManager.getInstance().playCurrent();
        MediaSessionManager session = MediaSessionManager.getInstance();
        for (int i = 0; i < 100 && session.stateBuilder.build().getState() != PlaybackStateCompat.STATE_PLAYING; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Sine Song", session.metadataBundle.build().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.stateBuilder.build().getState());

        // The system hands a controller's commands to the session's callback.
        MediaSession.Callback callback = ReflectionHelpers.getField(
                ReflectionHelpers.getField(session.mediaSession.getMediaSession(), "mCallback"), "mCallback");
        int second = (PlayerManager.getInstance().getQueuePosition() + 1) % PlayerManager.getInstance().getQueueSize();
        callback.onSkipToNext();
        Run.idle(500);
        assertEquals(second, PlayerManager.getInstance().getQueuePosition());
        assertEquals(PlayerManager.getInstance().getCurrentMusic().title,
                session.metadataBundle.build().getString(MediaMetadataCompat.METADATA_KEY_TITLE));

        // The favourite action marks the song, and the session then offers the action of a favourite.
        assertEquals("com.prisario.music.action.UNFAVORITE",
                session.stateBuilder.build().getCustomActions().get(0).getAction());
        callback.onCustomAction("com.prisario.music.action.UNFAVORITE", null);
        Run.idle(1000);
        assertTrue(PlayerManager.getInstance().getCurrentMusic().isPlaying());
        assertEquals("com.prisario.music.action.FAVORITE",
                session.stateBuilder.build().getCustomActions().get(0).getAction());

        callback.onCustomAction("com.prisario.music.action.STOP", null);
        Run.idle(500);
        assertFalse(PlayerManager.getInstance().isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session.stateBuilder.build().getState());
    }

    @After
    public void stop() {
        PlayerManager.getInstance().stopCurrent();
    }
}
