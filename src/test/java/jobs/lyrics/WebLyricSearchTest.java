/*
 * Drives the web lyric search from a song to a saved lyric file. The activity gets the song and a
 * search name through its intent, and must load a search URL built from that name and the song's
 * artist. After the web view and the OK button are on screen, plain text put on the clipboard
 * should fill the save dialog's input. Confirming writes that text to a file in the lyrics folder,
 * records the file's path on the song in the library, and finishes the activity.
 */
package jobs.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialog.LrcNetSaveDialog;
import app.library.MusicDao;
import app.util2.StoragePaths;

import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.entity.Music;

import java.io.File;
import java.nio.file.Files;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sound.effect.equalizer.musicplayer.R;

/** The web search opens for the name and artist; copied text, confirmed, becomes the song's lyric file. */
@RunWith(RobolectricTestRunner.class)
public class WebLyricSearchTest {
    @Test
    public void copiedTextIsSavedAsTheSongsLyrics() throws Exception {
        Music music = Run.song("Sine Song");
        // "KEY_MUSIC_NAME" supplies the search word, which is why the expected URL carries "Sine"
        // rather than the full title.
        Intent intent = new Intent().putExtra("KEY_MUSIC", music).putExtra("KEY_MUSIC_NAME", "Sine");
        ActivityLrcNetSearch activity = Robolectric.buildActivity(ActivityLrcNetSearch.class, intent).setup().get();
        // The test passes neither ".lrc" nor "Test Artist", so the activity adds both, the artist
        // coming from the song itself.
        assertTrue(shadowOf(activity.webView.webView).getLastLoadedUrl()
                .endsWith("/www.google.com/search?q=lyrics Sine.lrc%20Test%20Artist"));
        Run.onScreen(activity.webView);
        Run.onScreen(Run.view(activity, "dialog_button_ok"));

        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("lyric", "[00:01.00]Copied line"));
        // The wait gives the clipboard change time to open the save dialog before the fragments
        // are searched.
        Run.idle(300);
        LrcNetSaveDialog dialog = null;
        // The loop keeps the last LrcNetSaveDialog found among the activity's fragments.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LrcNetSaveDialog) {
                dialog = (LrcNetSaveDialog) fragment;
            }
        }
        assertEquals("[00:01.00]Copied line", dialog.inputEdit.getText().toString());
        // Cancel reads light on the dark sheet
        TextView cancel = dialog.getDialog().findViewById(R.id.dialog_button_cancel);
        // Color.luminance runs from 0 to 1, so a value above 0.5 puts the text colour in the light
        // half.
        assertTrue(Color.luminance(cancel.getCurrentTextColor()) > 0.5f);
        dialog.getDialog().findViewById(R.id.dialog_button_ok).performClick();
        Run.idle(500);

        File saved = new File(StoragePaths.lyricsPath, "tone.lrc");
        assertEquals("[00:01.00]Copied line", Files.readString(saved.toPath()));
        // The song is found in the list read for -16 by equals on the Music object, and its
        // fileName must be the saved file's path.
        assertEquals(saved.getPath(), MusicDao.getInstance().getMusics(-16).get(
                MusicDao.getInstance().getMusics(-16).indexOf(music)).fileName);
        assertTrue(activity.isFinishing());
    }
}
