/*
 * Opens the lyric search dialog from the player's lyric page and checks that its name field starts
 * with the song's name and that its buttons have the expected labels and colour. It then edits the
 * name and checks that the online search starts the net search activity with the edited name as
 * KEY_MUSIC_NAME.
 */
package jobs.lyrics;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialog.LyricSearchDialog;
import app.event.progress.DataHelper;

import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.activity.MusicPlayActivity;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The lyric page's search opens the lyric search dialog, whose online search takes the edited name. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = start.StartApp.BindingContext.class)
public class LyricSearchDialogTest {
    @Test
    public void searchOnlineWithTheEditedName() throws Exception {
        Run.lrc("Sine Song.lrc", "[00:00.00]First line\n");
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Run.play("Sine Song");
        Run.view(activity, "music_play_pager_item_lrc").performClick();
        Run.view(activity, "music_play_lrc_search").performClick();
        Run.idle(500);

        LyricSearchDialog dialog = null;
        // The dialog is picked out by type among all attached fragments; if more than one matched,
        // the last one would be used.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LyricSearchDialog) {
                dialog = (LyricSearchDialog) fragment;
            }
        }
        EditText name = dialog.getView().findViewById(sound.effect.equalizer.musicplayer.R.id.edittext);
        // The name field is filled from the playing song's title before any edit.
        assertEquals("Sine Song", name.getText().toString());
        assertEquals(activity.getString(sound.effect.equalizer.musicplayer.R.string.equalizer_edit), dialog.editButton.getText().toString());

        TextView list = dialog.getView().findViewById(sound.effect.equalizer.musicplayer.R.id.dialog_button_ok);
        assertEquals(activity.getString(sound.effect.equalizer.musicplayer.R.string.lyrics_selection), list.getText().toString());
        // The list button's text colour must equal the theme provider's colour value.
        assertEquals(DataHelper.getInstance().getOrCreateProvider().getColorValue(), list.getCurrentTextColor());
        // Only the field's text changes here, so the started intent must carry the edited "Sine"
        // rather than the song title.
        name.setText("Sine");
        dialog.getView().findViewById(sound.effect.equalizer.musicplayer.R.id.dialog_button_search_online).performClick();
        Intent started = Run.started(activity);
        assertEquals(ActivityLrcNetSearch.class.getName(), started.getComponent().getClassName());
        assertEquals("Sine", started.getStringExtra("KEY_MUSIC_NAME"));
    }
}
