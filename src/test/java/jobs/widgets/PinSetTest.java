/*
 * Opens the main screen and shows the item menu for the "Road" playlist, then chooses the
 * add-to-home-screen entry. The test reads the pinned shortcuts back from ShortcutManager and
 * expects exactly one, labelled "Road". It then starts the shortcut launcher activity with that
 * shortcut's own intent. The fragment placed in the main container must carry the same playlist as
 * its "set" argument.
 */
package jobs.widgets;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import androidx.fragment.app.Fragment;

import com.prisario.music.activity.ActivityShortcutLauncher;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.MusicSet;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.menu.ItemMenuPopup;
import jobs.Run;
import sound.effect.equalizer.musicplayer.R;

/** A playlist pinned to the home screen from its menu opens that playlist from the shortcut. */
@RunWith(RobolectricTestRunner.class)
public class PinSetTest {
    @Test
    public void pinnedSetOpens() throws Exception {
        MainActivity activity = Run.main().get();
        MusicSet set = Run.playlist("Road");
        // The popup needs a view to anchor to, and the queue control on the main screen serves as
        // that anchor.
        new ItemMenuPopup(activity, set).show(Run.view(activity, "main_control_queue"));
        Run.clickMenu(R.string.add_to_home_screen);
        Run.idle(2000);
        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // Exactly one shortcut is expected, so a second pin of the same or another set would fail
        // this check.
        assertEquals(1, pinned.size());
        assertEquals("Road", pinned.get(0).getShortLabel().toString());

        Intent intent = pinned.get(0).getIntent();
        ActivityShortcutLauncher launcher =
                Robolectric.buildActivity(ActivityShortcutLauncher.class, intent).setup().get();
        Run.idle(1000);
        Fragment shown = launcher.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        // assertEquals compares with MusicSet.equals, so the unparcelled argument may be a
        // different instance that still matches.
        assertEquals(set, shown.getArguments().getParcelable("set"));
    }
}
