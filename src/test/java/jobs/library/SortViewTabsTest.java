/*
 * Covers the sort menu, Settings' view-as and shuffle-button options, and the tab manager, all
 * against one running main screen. It sorts Tracks by title in reverse and sets the Albums sort to
 * artist. A Settings activity is then built beside the main screen. The test picks the first
 * view-as entry, turns off the shuffle button for the first set, and unticks one tab. Each change
 * must show on the main screen. Two helpers find the library fragment and the first view of a
 * given type.
 */
package jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.ActivitySetting;
import com.prisario.music.activity.MainActivity;

import app.dialog.ShuffleSettingDialog;
import app.dialog.TabManagerDialog;
import app.fragment.LibraryFragment;
import app.fragment.MusicListAdapter;
import app.fragment.MusicSetListFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jobs.Run;
import sound.effect.equalizer.musicplayer.R;

/** The tracks sort by title reversed; Settings' view-as turns the set grids into lists, the shuffle setting hides the Tracks shuffle button, the tab manager hides a tab. */
@RunWith(RobolectricTestRunner.class)
public class SortViewTabsTest {
    @Test
    public void sortViewAsAndTabs() throws Exception {
        MainActivity activity = Run.main().get();
        // menu_sort is a toolbar action, so the sort menu applies to the tab now shown.
        Run.view(activity, "menu_sort").performClick();
        Run.clickMenu(R.string.sort_title_reverse);
        Run.idle(3000);
        RecyclerView tracks = (RecyclerView) Run.view(activity, "recyclerview");
        // Reverse order by title gives S, L, B here; "beep" comes last although lowercase 'b' (98)
        // sorts above 'S' (83) in plain character order, so the comparison ignores case.
        assertEquals("[Music [title=Sine Song], Music [title=Low Hum], Music [title=beep]]",
                ((MusicListAdapter) tracks.getAdapter()).musics.toString());
        // the Albums tab's sort menu offers sorting by artist
        ((TabLayout) Run.view(activity, "tab_layout")).getTabAt(2).select();
        Run.idle(1000);
        Run.view(activity, "menu_sort").performClick();
        Run.clickMenu(R.string.sort_artist);
        // The choice is saved at once under pref_album_sort_style; "album" is only the default the
        // read falls back to.
        assertEquals("artist", app.util2.Preferences.getInstance().getString("pref_album_sort_style", "album"));
        ((TabLayout) Run.view(activity, "tab_layout")).getTabAt(0).select();
        // Tab 0 is reselected so the Tracks list is the one showing when Settings makes its
        // changes.
        Run.idle(1000);

        // The Settings activity is built while the main activity is still running, so its changes
        // must reach the live main screen.
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        Run.view(settings, "preference_view_as").performClick();
        Run.idle(500);
        // find picks the first ListView inside the newest dialog, which is the view-as choice
        // list.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        Run.onScreen(list.getChildAt(0));
        // With no "Positive" button, tapping an entry must apply the choice by itself.
        assertEquals(null, Run.withText(list.getRootView(), "Positive"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Run.idle(500);
        // Every set-list page in the library fragment must now be in list mode; pages of other
        // types are skipped.
        for (Fragment page : library(activity).getChildFragmentManager().getFragments()) {
            if (page instanceof MusicSetListFragment) {
                assertFalse(((MusicSetListFragment) page).adapter.isGridMode);
            }
        }

        // the shuffle-button setting hides the Tracks list's shuffle button
        assertEquals(-1, activity.floatButton.musicSet.id);
        Run.view(settings, "preference_shuffle_button").performClick();
        Run.idle(500);
        // get(0) takes the first fragment in the settings screen's manager, which must be the
        // dialog just opened.
        View shuffle = ((ShuffleSettingDialog) settings.getSupportFragmentManager().getFragments().get(0)).getView();
        ((RecyclerView) shuffle.findViewById(R.id.shuffle_setting_recycler)).getChildAt(0).performClick();
        shuffle.findViewById(R.id.dialog_button_ok).performClick();
        Run.idle(1000);
        // Turning off the first set's shuffle button leaves the button with no set at all.
        assertEquals(null, activity.floatButton.musicSet);

        Run.view(settings, "preference_library_order").performClick();
        Run.idle(500);
        View dialog = ((TabManagerDialog) settings.getSupportFragmentManager().getFragments().get(0)).getView();
        // its title and Ok read light on the dark dialog
        assertTrue(android.graphics.Color.luminance(((TextView) dialog.findViewById(R.id.tab_manager_title)).getCurrentTextColor()) > 0.5f);
        assertTrue(android.graphics.Color.luminance(((TextView) dialog.findViewById(R.id.dialog_button_ok)).getCurrentTextColor()) > 0.5f);
        ((RecyclerView) dialog.findViewById(R.id.tab_manager_recycler)).getChildAt(1)
                .findViewById(R.id.tab_manager_item_select).performClick();
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        // The tabs are rebuilt while this wait runs.
        Run.idle(2000);
        TabLayout tabs = (TabLayout) Run.view(activity, "tab_layout");
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText());
        }
        // ARTISTS, the tab at index 1 where OpenSetTest opens Test Artist, is gone, which matches
        // unticking row 1.
        assertEquals("[TRACKS, ALBUMS, GENRES, FOLDERS]", titles.toString());
    }

    /**
     * The cast fails with ClassCastException if another page, such as the playlists page, fills
     * the main container.
     */
    private static LibraryFragment library(MainActivity activity) {
        return (LibraryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /**
     * Searches depth-first and returns the first view of the type, checking root itself first; it
     * returns null when nothing matches.
     */
    private static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
