package jobs.library;

import static org.junit.Assert.assertEquals;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jobs.Run;

/** The splash screen opens the library. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashOpensMain() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Run.idle(5000);
        assertEquals(MainActivity.class.getName(), Run.started(welcome).getComponent().getClassName());
    }

    /** A song file opened from another app plays as its library song, with its tags, which a scan keeps in the queue. */
    @Test
    public void openedFilePlaysAsItsLibrarySong() throws Exception {
        Run.fresh();
        com.prisario.music.entity.Music song = Run.song("Sine Song");
        android.content.Intent view = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.fromFile(new java.io.File(song.folderPath)));
        new app.runnable.DeferredRunnable(org.robolectric.RuntimeEnvironment.getApplication(), view, false, 1).run();
        app.player3.PlayerManager player = app.player3.PlayerManager.getInstance();
        for (int i = 0; i < 20 && player.getCurrentMusic() == null; i++) {
            Run.idle(500);
        }
        assertEquals(song.id, player.getCurrentMusic().id);
        assertEquals("Sine Song", player.getCurrentMusic().title);
        assertEquals("Test Artist", player.getCurrentMusic().artist);
    }

    /** On the first start (the library not read yet) an opened song file plays on through the first scan. */
    @Test
    public void openedFileKeepsPlayingThroughFirstScan() throws Exception {
        Run.fresh();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_MEDIA_AUDIO");
        java.io.File file = new java.io.File(System.getProperty("media"), "music/hum.mp3");
        new app.runnable.DeferredRunnable(org.robolectric.RuntimeEnvironment.getApplication(),
                new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.fromFile(file)), false, 1).run();
        Run.song("Low Hum");
        Run.idle(2000);
        assertEquals(file.getPath(), app.player3.PlayerManager.getInstance().getCurrentMusic().folderPath);
    }
}
