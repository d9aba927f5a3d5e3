/*
 * Creates the playlists "Kept" and "Old songs", sets the stored menu index to 1 so the main screen
 * opens on playlists, and deletes "Old songs" through its row menu and the confirmation dialog.
 * The playlist must then be gone from the library and the list must have one row fewer.
 */
package jobs.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.CommonDialog;
import app.library.MusicDao;
import app.util2.Preferences;
import com.prisario.music.activity.MainActivity;
import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sound.effect.equalizer.musicplayer.R;

/** A playlist's menu on the playlists page deletes it, after the user confirms. */
@RunWith(RobolectricTestRunner.class)
public class DeletePlaylistTest {

    @Test
    public void deleteAsksThenDropsThePlaylist() throws Exception {
        Run.fresh();
        MusicDao.getInstance().createPlaylist("Kept");
        MusicDao.getInstance().createPlaylist("Old songs");
        // The value 1 comes first and the key second in this call.
        Preferences.getInstance().putInt(1, "preference_menu_index");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Run.idle(3000);
        RecyclerView list = (RecyclerView) Run.view(activity, "recyclerview");
        // The row count is taken before deleting so the end check can expect exactly one fewer.
        int rows = list.getAdapter().getItemCount();
        // the newest playlist is the first row under the header
        android.view.View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Old songs", ((TextView) row.findViewById(R.id.music_item_title)).getText().toString());
        row.findViewById(R.id.music_item_menu).performClick();
        Run.clickMenu(R.string.delete_playlist);
        Run.idle(500);
        // OK is tapped on each CommonDialog present; the confirmation is expected to be the only
        // one.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonDialog) {
                f.getView().findViewById(R.id.dialog_button_ok).performClick();
            }
        }
        // Two idles, 4000 ms in all, before the library and the adapter are checked.
        Run.idle(3000);
        Run.idle(1000);
        assertFalse(MusicDao.getInstance().hasPlaylist("Old songs"));
        assertEquals(rows - 1, list.getAdapter().getItemCount());
    }
}
