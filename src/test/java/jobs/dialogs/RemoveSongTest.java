package jobs.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialog.CommonDialog;
import app.library.MusicDao;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.MusicSet;
import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sound.effect.equalizer.musicplayer.R;

/** A song's menu on the Tracks tab removes it from the library, after the user confirms; its file stays. */
@RunWith(RobolectricTestRunner.class)
public class RemoveSongTest {

    @Test
    public void removeAsksThenMovesTheSongToRecentlyRemoved() throws Exception {
        MainActivity activity = Run.main().get();
        View pager = pager(activity);
        String title = ((TextView) pager.findViewById(R.id.music_item_title)).getText().toString();
        pager.findViewById(R.id.music_item_menu).performClick();
        Run.clickMenu(R.string.delete);
        Run.idle(500);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonDialog) {
                // the question reads light on the dark dialog
                TextView message = f.getView().findViewById(R.id.dialog_message);
                assertTrue(android.graphics.Color.luminance(message.getCurrentTextColor()) > 0.5f);
                f.getView().findViewById(R.id.dialog_button_ok).performClick();
            }
        }
        Run.idle(3000);
        assertEquals(2, MusicDao.getInstance().getMusics(-1).size());
        assertEquals(title, MusicDao.getInstance().queryMusics(new MusicSet(-15), false).get(0).title);
        // the list reloads in the background once it hears of the change
        Run.idle(3000);
        assertFalse(Run.texts(pager).contains(title));
    }

    /** The main screen's tab pager once its list shows rows (on a busy machine the first list loads late). */
    static View pager(MainActivity activity) {
        View pager = Run.view(activity, "view_pager");
        for (int i = 0; i < 20 && pager.findViewById(R.id.music_item_title) == null; i++) {
            Run.idle(1000);
        }
        return pager;
    }
}
