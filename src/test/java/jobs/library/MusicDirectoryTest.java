package jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityMusicDirectory;

import android.support.v4.media.session.ModeHelper;

import app.player3.PlayerManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import jobs.Run;
import standin.MediaProvider;
import storage.StorageVolumeHelper;

/** The music directory walks from the storage volume into a folder and plays a song with its folder queued. */
@RunWith(RobolectricTestRunner.class)
public class MusicDirectoryTest {
    @Test
    public void browseAndPlay() throws Exception {
        // Run.fresh() runs first so that this test's own library and storage set-up is what the
        // browser reads.
        Run.fresh();
        // the test songs go into a Music folder on the app's storage volume, and MediaStore holds them there
        Application app = RuntimeEnvironment.getApplication();
        // Marking this directory as mounted lets the storage volume be listed below.
        ShadowEnvironment.setExternalStorageState(app.getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        // get(0) takes the first listed volume; the browser's root row shown below is "Internal
        // storage".
        File music = new File(StorageVolumeHelper.listVolumes(app).get(0), "Music");
        music.mkdirs();
        for (File file : new File("src/test/resources/media/music").listFiles()) {
            // Files.copy throws FileAlreadyExistsException if a file is already there, so the
            // Music folder must start without these files.
            Files.copy(file.toPath(), new File(music, file.getName()).toPath());
        }
        // The "media" system property is set before the provider is registered; the same pattern
        // in LibraryTabsTest points the provider's contents at the folder given.
        System.setProperty("media", music.getAbsolutePath());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // the app may read the songs, as after the person allowed it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO");
        // The sync runs after the permission is granted, so the scan may read the songs.
        new ModeHelper().syncMediaLibrary(app, true);

        ActivityMusicDirectory activity = Robolectric.buildActivity(ActivityMusicDirectory.class).setup().get();
        Run.idle(2000);
        RecyclerView list = (RecyclerView) Run.view(activity, "recyclerview");
        // At the root, the browser lists one volume with two items.
        assertEquals("[Internal storage, 2 items]", Run.texts(list).toString());
        Run.onScreen(list.getChildAt(0));
        list.getChildAt(0).performClick();
        Run.idle(2000);
        // The volume level shows the Music folder's count of three songs.
        assertTrue(Run.texts(list).toString(), Run.texts(list).contains("3 songs"));
        OpenSetTest.row(list, "Music").performClick();
        Run.idle(2000);
        assertEquals("Music", activity.toolbar.getTitle());
        // The folder lists files by name, each followed by its size and a More button: beep.wav,
        // hum.mp3, tone.flac.
        assertEquals("[beep.wav, 53.25 kB, More, hum.mp3, 53.25 kB, More, tone.flac, 53.25 kB, More]", Run.texts(list).toString());
        // Child 1 is hum.mp3, whose tags give the title "Low Hum".
        list.getChildAt(1).performClick();
        Run.idle(1000);
        assertEquals("Low Hum", PlayerManager.getInstance().getCurrentMusic().title);
        // A queue of 3 means the whole folder was queued, not just the tapped song.
        assertEquals(3, PlayerManager.getInstance().getQueueSize());
        Run.onScreen(Run.view(activity, "main_control_queue"));
    }

    /** The player outlives the test's application. */
    @After
    public void stop() {
        // stopCurrent() clears the player singleton so the next test starts with an empty queue.
        PlayerManager.getInstance().stopCurrent();
    }
}
