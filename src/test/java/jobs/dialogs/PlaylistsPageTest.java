package jobs.dialogs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.library.MusicDao;
import app.list.decor.OnItemMovedListener;
import app.util2.Preferences;
import com.prisario.music.activity.MainActivity;
import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sound.effect.equalizer.musicplayer.R;

/** The playlists page shows the smart lists' header and then the user's playlists. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsPageTest {

    @Test
    public void showsHeaderThenPlaylists() throws Exception {
        MainActivity activity = openWithOnePlaylist();
        RecyclerView list = (RecyclerView) Run.view(activity, "recyclerview");
        // the header, the playlists (the newest first), the trailing row
        assertEquals(MusicDao.getInstance().getPlaylists(false).size() + 2, list.getAdapter().getItemCount());
        View favourites = Run.view(activity, "playlist_favorite");
        assertEquals("0", ((TextView) favourites.findViewById(R.id.music_item_artist)).getText().toString());
        Run.onScreen(favourites.findViewById(R.id.music_item_artist));
        Run.onScreen(Run.view(activity, "playlist_most_play"));
        Run.onScreen(Run.view(activity, "main_control_next"));
        Run.onScreen(Run.view(activity, "main_control_progress"));
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Road trip", ((TextView) row.findViewById(R.id.music_item_title)).getText().toString());
    }

    @Test
    public void dragOntoHeaderOrTrailingRowKeepsPlaylists() throws Exception {
        MainActivity activity = openWithOnePlaylist();
        RecyclerView list = (RecyclerView) Run.view(activity, "recyclerview");
        int rows = list.getAdapter().getItemCount();
        // a drag hands over the rows' positions: the first playlist held over the header, the last over the trailing row
        ((OnItemMovedListener) list.getAdapter()).onItemMoved(1, 0);
        ((OnItemMovedListener) list.getAdapter()).onItemMoved(rows - 2, rows - 1);
        Run.idle(1000);
        assertEquals(rows, list.getAdapter().getItemCount());
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Road trip", ((TextView) row.findViewById(R.id.music_item_title)).getText().toString());
    }

    /** The main screen on its playlists page, with one playlist of the user's. */
    private static MainActivity openWithOnePlaylist() throws Exception {
        Run.fresh();
        MusicDao.getInstance().createPlaylist("Road trip");
        Preferences.getInstance().putInt(1, "preference_menu_index");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Run.idle(3000);
        return activity;
    }
}
