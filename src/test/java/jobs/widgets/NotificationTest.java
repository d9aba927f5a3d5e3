package jobs.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.service.MusicPlayService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.player3.PlayerManager;
import jobs.Run;
import start.StartApp;

import java.io.File;

/**
 * The playback notification shows the song, its pause button reaches the player, a tap opens the player, and
 * its picture is the song's cover.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    @Test
    @Config(shadows = StartApp.FrameRetriever.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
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

        // The song's file has a cover (an 8x8 orange square, read by the phone's retriever): the notification's
        // picture is that cover, not the grey placeholder.
        PlayerManager.getInstance().getCurrentMusic().folderPath = new File("src/test/resources/cover/song.mp3").getAbsolutePath();
        ((MusicPlayService) service).updateNotification();
        Run.idle(500);
        // the load runs on Glide's threads, then the notification is posted on the main looper
        Run.idle(2000);
        Bitmap icon = ((BitmapDrawable) shadowOf(service).getLastForegroundNotification().getLargeIcon()
                .loadDrawable(service)).getBitmap();
        assertTrue(Run.coverOrange(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)));
        // and its colour is the cover's, darkened (the grey of a notification without a palette otherwise)
        int color = shadowOf(service).getLastForegroundNotification().color;
        assertTrue(Color.red(color) > 96 && Color.red(color) > Color.green(color) && Color.blue(color) < 16);
    }

    @After
    public void stop() {
        PlayerManager.getInstance().stopCurrent();
    }
}
