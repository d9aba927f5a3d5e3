/*
 * Test that opens ActivityPlaylistMusic2 for a playlist made after a scan, passing the playlist as
 * the KEY_MUSIC_SET extra. The list shows three rows at first. The first row's menu is opened,
 * Remove is picked, and OK is pressed on the CommonDialog that follows. The playlist in MusicDao
 * must then hold two songs, and the open list must shrink to two rows.
 */
package jobs.dialogs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.CommonDialog;
import app.library.MusicDao;
import com.prisario.music.activity.ActivityPlaylistMusic2;
import com.prisario.music.entity.MusicSet;
import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sound.effect.equalizer.musicplayer.R;

/** A song's menu in a playlist removes it from that playlist, after the user confirms. */
@RunWith(RobolectricTestRunner.class)
public class RemoveFromPlaylistTest {

    @Test
    public void removeAsksThenDropsTheSong() throws Exception {
        Run.scan();
        MusicSet playlist = Run.playlist("Morning");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPlaylistMusic2.class);
        intent.putExtra("KEY_MUSIC_SET", playlist);
        // The playlist travels in the intent, so the screen reads which songs to show from
        // KEY_MUSIC_SET when it is built.
        ActivityPlaylistMusic2 activity = Robolectric.buildActivity(ActivityPlaylistMusic2.class, intent).setup().get();
        Run.idle(3000);
        RecyclerView list = (RecyclerView) Run.view(activity, "recyclerview");
        assertEquals(3, list.getAdapter().getItemCount());
        // The first row is checked to be on screen before its menu button is clicked.
        Run.onScreen(list.getLayoutManager().findViewByPosition(0));
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.music_item_menu).performClick();
        Run.clickMenu(R.string.remove);
        Run.idle(500);
        // The last CommonDialog among the fragments is kept as the confirmation. If none was
        // shown, dialog stays null and the click below throws.
        DialogFragment dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonDialog) {
                dialog = (DialogFragment) f;
            }
        }
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        Run.idle(3000);
        // the list reloads in the background once it hears of the change
        Run.idle(1000);
        // MusicDao is checked first and the adapter second, since the list only drops the row
        // after its background reload.
        assertEquals(2, MusicDao.getInstance().getMusics(playlist.id).size());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
