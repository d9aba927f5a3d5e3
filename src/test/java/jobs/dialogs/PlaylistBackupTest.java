/*
 * Test of playlist backup and restore on the main screen's playlists page. After a scan and a
 * playlist named "Backed up", the menu's backup item must leave one backup for PlaylistBackup to
 * list. The playlist is then deleted through MusicDao, and a MusicSetEvent2 sent through
 * PlayerManager makes the open page drop it. The recovery dialog's first row is then clicked, and
 * the playlist must come back both in MusicDao and on the page. The listed helper polls the page,
 * whose reload runs on a worker thread.
 */
package jobs.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.RecoveryListDialog;
import app.fragment.PlaylistFragment;
import app.library.MusicDao;
import app.media.tasks.PlaylistBackup;
import app.player3.PlayerManager;
import app.util2.Preferences;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.MusicSet;
import event.MusicSetEvent2;
import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.View;

import sound.effect.equalizer.musicplayer.R;

/** The playlists page's menu backs the playlists up, and a backup brings a deleted playlist back. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistBackupTest {

    @Test
    public void backupThenRestore() throws Exception {
        Run.scan();
        MusicSet playlist = Run.playlist("Backed up");
        Preferences.getInstance().putInt(1, "preference_menu_index");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the start's library scan (6 s on) reloads the page before the restore, not after it
        Run.idle(7000);
        Run.view(activity, "menu_more").performClick();
        Run.clickMenu(R.string.list_backup);
        Run.idle(2000);
        // Exactly one backup is expected, so the recovery dialog's row at position 0 is the backup
        // just made.
        assertEquals(1, PlaylistBackup.listBackups(RuntimeEnvironment.getApplication()).size());

        MusicDao.getInstance().deletePlaylist(playlist);
        // Deleting in MusicDao does not refresh the page by itself; the event passed to
        // notifyListeners is what makes it reload.
        PlayerManager.getInstance().notifyListeners(new MusicSetEvent2(playlist));
        PlaylistFragment page = (PlaylistFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        assertFalse(listed(page, false));
        Run.view(activity, "menu_more").performClick();
        Run.clickMenu(R.string.list_recovery);
        Run.idle(2000);
        RecoveryListDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecoveryListDialog) {
                dialog = (RecoveryListDialog) f;
            }
        }
        RecyclerView backups = dialog.getView().findViewById(R.id.recovery_recycler_view);
        // Waits at most 40 rounds of 500 ms, 20 s of idle time, for the dialog's list to bind its
        // first row.
        for (int i = 0; i < 40 && backups.getLayoutManager().findViewByPosition(0) == null; i++) {
            Run.idle(500);
        }
        View row = backups.getLayoutManager().findViewByPosition(0);
        Run.onScreen(row);
        // Run.texts collects the row's texts, and the backup row must show three of them.
        assertEquals(3, Run.texts(row).size());
        row.performClick();
        Run.idle(3000);
        assertTrue(MusicDao.getInstance().hasPlaylist("Backed up"));
        // the open Playlists page lists it again
        assertTrue(listed(page, true));
    }

    /** Whether the page lists the playlist, once its worker thread has reloaded it as expected. */
    private static boolean listed(PlaylistFragment page, boolean expected) {
        // The page is polled up to 40 times until its rows match the expected presence. The method
        // returns the actual presence, so a caller's assertion still fails if the expected state
        // never arrives.
        for (int i = 0; i < 40 && Run.texts(page.recyclerView).contains("Backed up") != expected; i++) {
            Run.idle(500);
        }
        return Run.texts(page.recyclerView).contains("Backed up");
    }
}
