/*
 * Checks that the library is filled from MediaStore. The first test reads the Tracks list right
 * after the main screen starts. The second builds a library from a temporary folder holding one
 * song and copies a second song in. It then runs the Scan music screen with autoStart and expects
 * the database to hold both.
 */
package jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.ScanMusicActivity;

import app.fragment.MusicListAdapter;
import app.library.MusicDao;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jobs.Run;
import jobs.dialogs.DuplicateFinderTest;

/**
 * The first start scans MediaStore into the library, and the Tracks tab then lists the songs; a song copied to the
 * phone later is in the library after the rescan from Scan music.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLibraryTest {
    /**
     * TemporaryFolder makes a new folder before each test and deletes it afterwards, so files
     * copied here never leak into other tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void firstStartScansTheTracksIn() throws Exception {
        MainActivity activity = Run.main().get();
        RecyclerView tracks = (RecyclerView) Run.view(activity, "recyclerview");
        assertEquals(3, tracks.getAdapter().getItemCount());
        assertTrue(((MusicListAdapter) tracks.getAdapter()).musics.toString().contains("Sine Song"));
    }

    @Test
    public void rescanFindsANewSong() throws Exception {
        Run.fresh();
        File media = folder.newFolder("media");
        // Only tone.flac is present when the library is first built.
        Files.copy(new File("src/test/resources/media/music/tone.flac").toPath(), new File(media, "tone.flac").toPath());
        DuplicateFinderTest.library(media);
        // The assertion requires the library built from the folder to hold exactly the one song;
        // -1 is the argument these tests use to fetch the whole song list.
        assertEquals(1, MusicDao.getInstance().getMusics(-1).size());
        // hum.mp3 arrives after the first scan, so only the rescan can add it.
        Files.copy(new File("src/test/resources/media/music/hum.mp3").toPath(), new File(media, "hum.mp3").toPath());
        // autoStart lets the scan run as soon as the screen is set up, without a tap.
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), ScanMusicActivity.class).putExtra("autoStart", true);
        Robolectric.buildActivity(ScanMusicActivity.class, scan).setup();
        Run.idle(3000);
        // 1 + 1 = 2: the new song is added and the old one is neither lost nor counted twice.
        assertEquals(2, MusicDao.getInstance().getMusics(-1).size());
    }
}
