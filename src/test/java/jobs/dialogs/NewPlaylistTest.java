/*
 * Test that opens the main screen on menu index 1, taps the floating button and finds the
 * new-playlist dialog among the activity's fragments. It checks the dialog's title text and that
 * the title and OK button are on screen. It then names the playlist "Party" and confirms. MusicDao
 * must then hold that playlist, and the next activity started must be ActivityMusicSelect.
 */
package jobs.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialog.DialogNewPlaylist;
import app.library.MusicDao;
import app.util2.Preferences;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.MainActivity;
import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sound.effect.equalizer.musicplayer.R;

/** The playlists page's add button creates a playlist and opens the song picker for it. */
@RunWith(RobolectricTestRunner.class)
public class NewPlaylistTest {

    @Test
    public void createsPlaylistThenPicksSongs() throws Exception {
        Run.fresh();
        // The menu index is stored before the activity is built, so the main screen opens on the
        // page whose floating button shows this dialog.
        Preferences.getInstance().putInt(1, "preference_menu_index");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Run.idle(1000);
        Run.view(activity, "main_float_button").performClick();
        Run.idle(500);
        // The last DialogNewPlaylist among the fragments is kept. If none was shown, dialog stays
        // null and the next line throws a NullPointerException.
        DialogNewPlaylist dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogNewPlaylist) {
                dialog = (DialogNewPlaylist) f;
            }
        }
        TextView title = dialog.getView().findViewById(R.id.new_playlist_title);
        assertEquals(activity.getString(R.string.new_list), title.getText().toString());
        Run.onScreen(title);
        Run.onScreen(dialog.getView().findViewById(R.id.dialog_button_ok));
        EditText name = dialog.getView().findViewById(R.id.new_playlist_edittext);
        name.setText("Party");
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        // The idle lets the OK click's work finish before MusicDao is asked about "Party" and
        // before the started intent is read.
        Run.idle(500);
        assertTrue(MusicDao.getInstance().hasPlaylist("Party"));
        Intent next = Run.started(activity);
        assertEquals(ActivityMusicSelect.class.getName(), next.getComponent().getClassName());
    }
}
