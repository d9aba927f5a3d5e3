package jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityArtistMusic;
import com.prisario.music.activity.ActivityPlaylistMusic2;
import com.prisario.music.activity.MainActivity;

import app.fragment.MusicListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jobs.Run;

/** An album from the Albums tab, an artist from the Artists tab and Recently added from the playlists page. */
@RunWith(RobolectricTestRunner.class)
public class OpenSetTest {
    /** The main screen's tab at this index, then a tap on the row with this title: what the app starts. */
    private static Intent open(int tab, String title) throws Exception {
        MainActivity activity = Run.main().get();
        ((TabLayout) Run.view(activity, "tab_layout")).getTabAt(tab).select();
        // the page loads its rows on the app's worker thread, which a busy machine runs later
        for (int i = 0; i < 20 && row(Run.view(activity, "view_pager"), title) == null; i++) {
            Run.idle(500);
        }
        row(Run.view(activity, "view_pager"), title).performClick();
        return Run.started(activity);
    }

    @Test
    public void albumListsItsSongs() throws Exception {
        Intent intent = open(2, "Test Album");
        assertEquals(ActivityAlbumMusic.class.getName(), intent.getComponent().getClassName());
        ActivityAlbumMusic album = Robolectric.buildActivity(ActivityAlbumMusic.class, intent).setup().get();
        assertEquals(2, songs(album));
        // the cover fills the header that the code sizes, behind the toolbar
        assertEquals(Run.view(album, "collapsing_toolbar").getHeight(), Run.view(album, "musicset_album").getHeight());
    }

    @Test
    public void artistShowsItsAlbums() throws Exception {
        Intent intent = open(1, "Test Artist");
        ActivityArtistMusic artist = Robolectric.buildActivity(ActivityArtistMusic.class, intent).setup().get();
        Run.idle(2000);
        View album = ((RecyclerView) Run.view(artist, "recyclerview")).getChildAt(0);
        Run.onScreen(album);
        // the album's name has the cell's width, not a sliver beside the cover and menu
        assertTrue(Run.withText(album, "Test Album").getWidth() > album.getWidth() / 2);
    }

    @Test
    public void recentlyAddedListsTheNewSongs() throws Exception {
        MainActivity activity = Run.main().get();
        Run.view(activity, "slidingmenu_playlist").performClick();
        Run.idle(1000);
        Run.view(activity, "playlist_recent_add").performClick();
        Intent intent = Run.started(activity);
        ActivityPlaylistMusic2 set = Robolectric.buildActivity(ActivityPlaylistMusic2.class, intent).setup().get();
        assertEquals(3, songs(set));
        Run.onScreen(((RecyclerView) Run.view(set, "recyclerview")).getChildAt(0));
        // the mini player lies at the foot of the screen
        Run.onScreen(Run.view(set, "main_control_queue"));
    }

    /** The songs that the opened set's list shows, once it loaded. */
    private static int songs(android.app.Activity set) {
        Run.idle(2000);
        RecyclerView list = (RecyclerView) Run.view(set, "recyclerview");
        return ((MusicListAdapter) list.getAdapter()).musics.size();
    }

    /** The list row under root that shows this text. */
    static View row(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View row = root;
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View row = row(((android.view.ViewGroup) root).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }
}
