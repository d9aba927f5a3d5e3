/*
 * Checks that editing a scanned song's tags writes the new title both into its audio file and into
 * the library. A bundled FLAC is copied into a temporary folder, the folder path goes into the
 * "media" system property, MediaProvider is registered, audio read permission and a mounted
 * storage state are set, and a media scan is scheduled. The library is then polled until the copy
 * appears. That song opens the tag editor. Title and genre are typed and Save is tapped on the
 * toolbar. The result is read back from the file with jaudiotagger and from the library with find.
 */
package jobs.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.entity.Music;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.event.progress.DataHelper;
import app.library.MusicDao;
import app.util2.Preferences;
import jobs.Run;
import music.scan.MediaScanManager;
import sound.effect.equalizer.musicplayer.R;
import standin.MediaProvider;

/** The tag editor shows a song's track; a new title is saved into its file and the library. */
@RunWith(RobolectricTestRunner.class)
public class EditTagsJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedTitleReachesFileAndLibrary() throws Exception {
        // the editor writes into the file, so the library holds a copy of the test song
        File song = folder.newFile("tone.flac");
        // newFile already created an empty file at this path, so REPLACE_EXISTING is required or
        // Files.copy throws FileAlreadyExistsException.
        Files.copy(new File("src/test/resources/media/music/tone.flac").toPath(), song.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("media", folder.getRoot().getAbsolutePath());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // the app may read the songs, as after the person allowed it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the test songs are smaller than the scan's default minimum size
        Preferences.getInstance().putBoolean("pref_exclude_music_by_size", false);
        MediaScanManager.getInstance().scheduleScan();
        Music music = null;
        // Polls at most five times, idling 7000 ms before each lookup, so up to 35 seconds in all;
        // if the copy never appears, music stays null and null is what goes into the Intent.
        for (int i = 0; i < 5 && music == null; i++) {
            Run.idle(7000);
            music = find(song);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditTags.class)
                .putExtra("KEY_MUSIC", music);
        ActivityEditTags activity = Robolectric.buildActivity(ActivityEditTags.class, intent).setup().get();
        EditText track = (EditText) Run.view(activity, "music_edit_track_number");
        assertEquals("1", track.getText().toString());
        // The track field's colour must equal getSizeA() of the theme provider that DataHelper
        // returns at this point.
        assertEquals(DataHelper.getInstance().getOrCreateProvider().getSizeA(), track.getCurrentTextColor());
        ((EditText) Run.view(activity, "music_edit_name")).setText("New Title");
        ((EditText) Run.view(activity, "music_edit_genre")).setText("Jazz");
        Toolbar toolbar = (Toolbar) Run.view(activity, "toolbar");
        Run.idle(100);
        // Save shows on the toolbar, not under More options
        Run.onScreen(toolbar.findViewById(R.id.menu_save));
        // Fires the Save item as a tap would; the flag argument 0 asks for no extra behaviour.
        toolbar.getMenu().performIdentifierAction(R.id.menu_save, 0);
        Run.idle(2000);

        // Reading the tag straight from the file proves the title reached the disk, not only the
        // library.
        assertEquals("New Title", AudioFileIO.read(song).getTag().getFirst(FieldKey.TITLE));
        assertEquals("New Title", find(song).title);
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the first library song whose folderPath equals the file's full path, or null; the
     * match only works because that field holds the file path itself. The -1 argument is the id
     * other tests here use to list the whole library.
     */
    private static Music find(File song) {
        for (Music music : MusicDao.getInstance().getMusics(-1)) {
            if (song.getPath().equals(music.folderPath)) {
                return music;
            }
        }
        return null;
    }
}
