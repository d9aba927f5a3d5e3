package jobs.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;

import com.prisario.music.activity.MusicPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.player3.PlayerManager;
import jobs.Run;

/** W5: the playback notification shows the song, its pause button reaches the player, a tap opens the player. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    @Test
    public void showsAndControls() throws Exception {
        Run.playing("Sine Song");
        // the player tells the service once it plays; a busy machine may take a while
        for (int i = 0; i < 20 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null; i++) {
            Run.idle(500);
        }
        Service service = Run.service();
        Run.idle(1000);
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(PlayerManager.getInstance().getCurrentMusic().title,
                shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("PAUSE", shown.actions[2].title);
        assertEquals(MusicPlayActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Pause, as the system hands the button's intent to the service; the notification follows.
        service.onStartCommand(shadowOf(shown.actions[2].actionIntent).getSavedIntent(), 0, 0);
        Run.idle(500);
        assertFalse(PlayerManager.getInstance().isPlaying());
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, 0);
        }
        Run.idle(2000);
        assertEquals("PLAY", shadowOf(service).getLastForegroundNotification().actions[2].title);
    }

    @After
    public void stop() {
        PlayerManager.getInstance().stopCurrent();
    }
}
