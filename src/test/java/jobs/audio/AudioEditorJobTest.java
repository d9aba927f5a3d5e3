/*
 * Copies beep.wav into a temporary file, tells Robolectric's MediaPlayer that it lasts 1500 ms,
 * and opens ActivityAudioEditor for it. After waiting for the waveform's sound file, it checks
 * that four controls can be seen. It then taps save and the dialog's positive button, and waits
 * for a toast with the success text. A library sync run afterwards must list a file ending in
 * beep_cut.wav.
 */
package jobs.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import android.support.v4.media.session.ModeHelper;

import androidx.appcompat.widget.Toolbar;

import app.library.MusicDao;

import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.entity.Music;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import jobs.Run;
import sound.effect.equalizer.musicplayer.R;

/** The audio editor loads a song's waveform and saves the clip as a new song, which the next scan keeps. */
@RunWith(RobolectricTestRunner.class)
public class AudioEditorJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void clipIsSavedAsNewSong() throws Exception {
        Run.media();
        // The copy in the temporary folder is what gets edited, so the resource file is not
        // touched.
        File song = folder.newFile("beep.wav");
        Files.copy(new File("src/test/resources/media/music/beep.wav").toPath(), song.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // the device's player knows the file's length
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        // The Music is passed in a bundle under "music", itself under "music_bundle", and its
        // duration matches the 1500 ms given to the player.
        Music music = new Music();
        music.title = "beep";
        music.folderPath = song.getPath();
        music.duration = 1500;
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAudioEditor.class).putExtra("music_bundle", bundle);
        ActivityAudioEditor activity = Robolectric.buildActivity(ActivityAudioEditor.class, intent).setup().get();
        // At most 60 rounds, each sleeping a real second for the decoding thread and then moving
        // the looper on by a second.
        for (int i = 0; i < 60 && activity.waveView.getSoundFile() == null; i++) {
            Run.idle(1000);
        }

        for (String id : new String[]{"audio_editor_wave", "audio_editor_play", "audio_editor_start_plus", "audio_editor_end_minus"}) {
            // Run.onScreen fails for a control that is hidden, has zero size or lies off the
            // display.
            Run.onScreen(Run.view(activity, id));
        }
        ((Toolbar) Run.view(activity, "toolbar")).getMenu().performIdentifierAction(R.id.menu_save, 0);
        Run.idle(500);
        // The latest dialog is taken to be the save confirmation; its positive button starts the
        // write.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        // the success toast comes only after the clip is written and its row inserted into the library
        for (int i = 0; i < 60 && ShadowToast.getTextOfLatestToast() == null; i++) {
            // The latest toast text is null until a toast is shown, which ends the loop.
            Run.idle(1000);
        }
        assertEquals(activity.getString(R.string.audio_editor_succeed), ShadowToast.getTextOfLatestToast());
        // The sync is run by hand so the new file can appear in getMusics(-1).
        new ModeHelper().syncMediaLibrary(RuntimeEnvironment.getApplication(), true);
        assertTrue(MusicDao.getInstance().getMusics(-1).stream().anyMatch(m -> m.folderPath.endsWith("beep_cut.wav")));
    }
}
