/*
 * Each test long-presses a row on the main screen, takes the Intent that press started and builds
 * the edit activity from it, since Robolectric records started activities without launching them.
 * For a track, the first test checks the toolbar count, the bottom labels and the list rows, then
 * selects all three songs and adds them to favourites. The second hides the song through "more".
 * For an album, the third opens set editing and shares it, checking how many song URIs go into the
 * send intent.
 */
package jobs.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import app.library.MusicDao;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.activity.MainActivity;
import jobs.Run;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import sound.effect.equalizer.musicplayer.R;

/**
 * A long press on a track opens batch edit with it selected, where the user selects all and adds them to
 * favourites, or hides it through "more"; a long press on an album opens set editing with it selected, which
 * shares its songs.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchEditTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectAllThenFavourite() throws Exception {
        MainActivity activity = Run.main().get();
        // row climbs from the menu button to its list row so the long press lands on the row
        // itself.
        row(RemoveSongTest.pager(activity).findViewById(R.id.music_item_menu)).performLongClick();
        Intent intent = Run.started(activity);
        ActivityEdit edit = Robolectric.buildActivity(ActivityEdit.class, intent).setup().get();
        Run.idle(2000);
        // The toolbar title is the string formatted with a count of 1, for the one pressed song.
        assertEquals(edit.getString(R.string.select_music, 1), edit.toolbar.getTitle().toString());
        // the list shows its rows
        assertTrue(((RecyclerView) Run.view(edit, "recyclerview")).getChildCount() > 0);
        // each bottom label reads in full on its one line (text measured with real fonts)
        ViewGroup menu = (ViewGroup) Run.view(edit, "music_edit_layout");
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView label = (TextView) ((ViewGroup) menu.getChildAt(i)).getChildAt(1);
            assertEquals(label.getText().length(), label.getLayout().getLineEnd(0));
        }
        Run.view(edit, "main_info_selectall").performClick();
        // Select all raises the count to 3, the number of songs in the test library.
        assertEquals(edit.getString(R.string.select_musics, 3), edit.toolbar.getTitle().toString());
        menuItem(edit, R.string.add_to_favourite_2).performClick();
        Run.idle(2000);
        // Id 1 is the set that add to favourites fills here; all three songs must be in it.
        assertEquals(3, MusicDao.getInstance().getMusics(1).size());
    }

    @Test
    public void moreThenHide() throws Exception {
        MainActivity activity = Run.main().get();
        row(RemoveSongTest.pager(activity).findViewById(R.id.music_item_menu)).performLongClick();
        ActivityEdit edit = Robolectric.buildActivity(ActivityEdit.class, Run.started(activity)).setup().get();
        Run.idle(2000);
        menuItem(edit, R.string.more).performClick();
        Run.clickMenu(R.string.hide_music);
        Run.idle(2000);
        // After one of the three songs is hidden, the whole-library listing (-1) holds two.
        assertEquals(2, MusicDao.getInstance().getMusics(-1).size());
    }

    /** The bottom menu item of batch edit with this title. */
    private static View menuItem(ActivityEdit edit, int title) {
        // Searches the bottom bar's children by the texts they contain; no match fails the test
        // with the missing title.
        ViewGroup menu = (ViewGroup) Run.view(edit, "music_edit_layout");
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (Run.texts(menu.getChildAt(i)).contains(edit.getString(title))) {
                return menu.getChildAt(i);
            }
        }
        throw new AssertionError("no menu item " + edit.getString(title));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumSelectedThenShared() throws Exception {
        MainActivity activity = Run.main().get();
        ((TabLayout) Run.view(activity, "tab_layout")).getTabAt(2).select();
        Run.idle(1000);
        View row = row(RemoveSongTest.pager(activity).findViewById(R.id.music_item_title));
        String album = ((TextView) row.findViewById(R.id.music_item_title)).getText().toString();
        row.performLongClick();
        ActivityMusicSetEdit edit = Robolectric.buildActivity(ActivityMusicSetEdit.class, Run.started(activity)).setup().get();
        Run.idle(1000);
        assertEquals(edit.getString(R.string.item_selected, 1), edit.toolbar.getTitle().toString());
        // the album's name reads light, and Queue in full on its line
        TextView name = (TextView) Run.withText(Run.view(edit, "recyclerview"), album);
        // Luminance above 0.5 means the name is drawn in a light colour.
        assertTrue(android.graphics.Color.luminance(name.getCurrentTextColor()) > 0.5f);
        TextView queue = (TextView) Run.view(edit, "main_info_enqueue");
        assertEquals(queue.getText().length(), queue.getLayout().getLineEnd(0));
        Run.view(edit, "main_info_share").performClick();
        Run.idle(2000);
        // The started Intent is a chooser whose EXTRA_INTENT holds the actual send intent with its
        // stream URIs.
        Intent send = Run.started(edit).getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> songs = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // "Test Album" holds two songs in the test library and any other album one, so 2 or 1 URIs
        // are expected.
        assertEquals(album.equals("Test Album") ? 2 : 1, songs.size());
    }

    /** The list row that holds this view. */
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
