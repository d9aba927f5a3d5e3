/*
 * Covers hiding a music folder and searching among folders. The drawer item's started intent is
 * used to build the hidden-folders screen, whose empty-state button leads to the add screen. There
 * the "music" folder is chosen and confirmed. The library must then be empty; reopening the list
 * and tapping the folder's row button must bring all three songs back. The second test types into
 * the add screen's search box and counts the matching folders.
 */
package jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivityHiddenFoldersAdd;
import com.prisario.music.activity.MainActivity;

import app.fragment.MusicListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jobs.Run;

/** A folder hidden from the drawer's hidden-folders screen leaves the library, and restoring it brings its songs back. */
@RunWith(RobolectricTestRunner.class)
public class HiddenFoldersTest {
    @Test
    public void hideAndRestoreFolder() throws Exception {
        MainActivity activity = Run.main().get();
        Run.view(activity, "slidingmenu_hidden_folders").performClick();
        // The activity only records the intent it wants started, so the test builds the next
        // screen itself from that intent.
        ActivityController<ActivityHiddenFolders> hidden = Robolectric.buildActivity(ActivityHiddenFolders.class, Run.started(activity)).setup();
        Run.idle(1000);
        Run.onScreen(Run.view(hidden.get(), "empty_button"));
        Run.view(hidden.get(), "empty_button").performClick();
        Intent add = Run.started(hidden.get());
        // Pausing the list screen before the add screen is built follows the order a device would
        // use.
        hidden.pause();
        ActivityHiddenFoldersAdd adder = Robolectric.buildActivity(ActivityHiddenFoldersAdd.class, add).setup().get();
        Run.idle(1000);
        // The row must be on screen before the click; it is searched again because the lookup
        // walks the views as they are now.
        Run.onScreen(OpenSetTest.row(Run.view(adder, "recyclerview"), "music"));
        OpenSetTest.row(Run.view(adder, "recyclerview"), "music").performClick();
        Run.view(adder, "button_confirm").performClick();
        Run.idle(2000);
        // the lists reload on a worker once the hide reached the main thread
        Run.idle(2000);
        // Confirming must close the add screen.
        assertTrue(adder.isFinishing());
        RecyclerView tracks = (RecyclerView) Run.view(activity, "recyclerview");
        // Zero songs left means all three library songs are in the "music" folder.
        assertEquals(0, ((MusicListAdapter) tracks.getAdapter()).musics.size());

        // the hidden-folders screen opened again lists the folder
        Run.view(activity, "slidingmenu_hidden_folders").performClick();
        ActivityHiddenFolders reopened = Robolectric.buildActivity(ActivityHiddenFolders.class, Run.started(activity)).setup().get();
        Run.idle(1000);
        Run.idle(1000);
        RecyclerView folders = (RecyclerView) Run.view(reopened, "recyclerview");
        // The list of texts is the failure message, so a failing run shows what was listed.
        assertTrue(Run.texts(folders).toString(), Run.texts(folders).contains("music"));
        // In this list, the row's music_item_menu button is what unhides the folder.
        OpenSetTest.row(folders, "music").findViewById(sound.effect.equalizer.musicplayer.R.id.music_item_menu).performClick();
        Run.idle(2000);
        Run.idle(2000);
        // All three songs are back once the folder is restored.
        assertEquals(3, ((MusicListAdapter) ((RecyclerView) Run.view(activity, "recyclerview")).getAdapter()).musics.size());
    }

    /** Text typed in the search box narrows the folders to those whose path holds it, whatever its case. */
    @Test
    public void searchNarrowsTheFolders() throws Exception {
        // The main screen is built only so that the library is loaded before the add screen lists
        // folders; the activity itself is not used.
        Run.main().get();
        ActivityHiddenFoldersAdd adder = Robolectric.buildActivity(ActivityHiddenFoldersAdd.class).setup().get();
        Run.idle(1000);
        RecyclerView folders = (RecyclerView) Run.view(adder, "recyclerview");
        EditText search = (EditText) Run.view(adder, "search_edit_text");
        // The count is checked right after setText, with no wait, so the filter must apply at
        // once; "Nothing" matches no path.
        search.setText("Nothing");
        assertEquals(0, folders.getAdapter().getItemCount());
        search.setText("MUS");
        // "MUS" matches the lowercase "music" path, so the match ignores case and leaves exactly
        // one folder.
        assertEquals(1, folders.getAdapter().getItemCount());
    }
}
