/*
 * Opens the lyric editor for a song whose lyric file was written beforehand, checks that the
 * editor shows that lyric in light text, replaces the text, saves through the toolbar menu, and
 * checks that the file on disk holds the new text and that the editor closes.
 */
package jobs.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.ActivityLyricEdit;
import com.prisario.music.entity.Music;

import java.io.File;
import java.nio.file.Files;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sound.effect.equalizer.musicplayer.R;

/** The editor opens with the song's lyric; edited and saved, it becomes the song's lyric file. */
@RunWith(RobolectricTestRunner.class)
public class LyricEditTest {
    @Test
    public void editAndSaveTheLyric() throws Exception {
        Run.lrc("Sine Song.lrc", "[00:00.00]First line\n");
        Music music = Run.song("Sine Song");
        ActivityLyricEdit activity = Robolectric.buildActivity(ActivityLyricEdit.class,
                new Intent().putExtra("music", music)).setup().get();
        Run.idle(1000);
        Run.idle(500);

        EditText text = (EditText) Run.view(activity, "lrc_edit_input");
        assertTrue(text.getText().toString().contains("First line"));
        Run.onScreen(text);
        // light text on the dark theme
        assertTrue(android.graphics.Color.luminance(text.getCurrentTextColor()) > 0.5f);
        text.setText("[00:00.00]Edited line");
        // Changing the text is expected to make the save item visible before it is pressed.
        assertTrue(activity.saveMenuItem.isVisible());
        ((Toolbar) Run.view(activity, "toolbar")).getMenu().performIdentifierAction(R.id.menu_lyric_save, 0);
        Run.idle(500);

        // The saved lyric is read back from tone.lrc in the lyrics folder, not from the Sine
        // Song.lrc the test wrote, and must equal the new text with nothing added.
        assertEquals("[00:00.00]Edited line", Files.readString(new File(app.util2.StoragePaths.lyricsPath, "tone.lrc").toPath()));
        assertTrue(activity.isFinishing());
    }
}
