package jobs.dialogs;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.media.session.o_2;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.library.MusicDao;
import app.popup.PopupItemAdapter;
import app.popup.PopupMenuItem;
import app.util2.Preferences;
import com.prisario.music.entity.MusicSet;
import jobs.Run;

import org.robolectric.RuntimeEnvironment;

import sound.effect.equalizer.musicplayer.R;

/** What these job tests share: a scanned library, a playlist holding its songs, a click on a pop-up menu row. */
class Library {
    /** The app's click pause is static: a test leaves it as the next test's clock would not. */
    @org.junit.After
    public void clearClickPause() {
        app.util.AppUtils.lastActionTime = 0;
    }

    /**
     * The test media and servers. The app's singletons and its click pause outlive a test's Application: each test
     * starts from fresh settings, library and player, and a click counts at once.
     */
    static void start() throws Exception {
        Preferences.instance = null;
        MusicDao.instance = null;
        app.player3.PlayerManager.instance = null;
        app.util.AppUtils.lastActionTime = 0;
        Run.media();
    }

    /** Scans the test media into the library (small files kept, storage mounted). */
    static void scan() throws Exception {
        start();
        Preferences.getInstance().putBoolean("pref_exclude_music_by_size", false);
        new o_2().syncMediaLibrary(RuntimeEnvironment.getApplication(), false);
    }

    /** A new playlist holding every song of the library. */
    static MusicSet playlist(String name) {
        MusicSet set = MusicDao.getInstance().createPlaylist(name);
        java.util.ArrayList<MusicSet> sets = new java.util.ArrayList<>();
        sets.add(set);
        MusicDao.getInstance().addMusicsToPlaylist(MusicDao.getInstance().getMusics(-1), sets);
        return set;
    }

    /** Clicks the row of the pop-up menu shown last whose title is this string. */
    static void clickMenu(int title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.listView);
        PopupItemAdapter adapter = (PopupItemAdapter) list.getAdapter();
        for (int i = 0; i < adapter.items.size(); i++) {
            if (((PopupMenuItem) adapter.items.get(i)).titleResId == title) {
                list.performItemClick(list, i, i);
                return;
            }
        }
        throw new AssertionError("no menu row " + RuntimeEnvironment.getApplication().getString(title));
    }
}
