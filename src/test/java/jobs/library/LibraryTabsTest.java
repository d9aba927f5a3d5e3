package jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.media.session.ModeHelper;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.util2.Preferences;
import java.io.File;
import jobs.Run;
import sound.effect.equalizer.musicplayer.R;
import standin.MediaProvider;

/** The main screen opens with its menu closed, the Albums tab lists the albums, and the tab is remembered. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTabsTest {
    @Test
    public void albumsTab() throws Exception {
        ActivityController<MainActivity> controller = Run.main();
        MainActivity activity = controller.get();
        assertFalse(((Toolbar) Run.view(activity, "toolbar")).isOverflowMenuShowing());
        assertEquals(1, ((TextView) Run.withText(Run.view(activity, "tab_layout"), "TRACKS")).getLineCount());
        assertFalse(Run.view(activity, "music_item_count").isShown());
        ((TabLayout) Run.view(activity, "tab_layout")).getTabAt(2).select();
        ViewPager2 pager = (ViewPager2) Run.view(activity, "view_pager");
        // the page loads its albums on the app's worker thread, which a busy machine runs later
        for (int i = 0; i < 20 && !Run.texts(pager).contains("Test Album"); i++) {
            Run.idle(500);
        }
        assertEquals(2, pager.getCurrentItem());
        assertTrue(Run.texts(pager).toString(), Run.texts(pager).contains("Test Album"));
        // the MediaStore now holds one song, whose file has an embedded 8x8 orange picture: after the app's scan, its
        // album's cell shows the picture, which the app asks for as the MediaStore's album art
        System.setProperty("media", new File("src/test/resources/cover").getAbsolutePath());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        new ModeHelper().syncMediaLibrary(activity.getApplication(), true);
        for (int i = 0; i < 20 && !orange(pager, "cover"); i++) {
            Run.idle(500);
        }
        assertTrue(orange(pager, "cover"));
        // the theme's background is drawn behind the light texts
        assertTrue(Run.view(activity, "main_drawer_layout").getBackground() != null);
        // leaving the screen stores the tab, and the next start opens on it
        controller.pause();
        assertEquals(2, Preferences.getInstance().getInt("preference_last_tab", 0));
    }

    /** Whether the middle of the picture of the album cell with this title is orange. */
    private static boolean orange(View pager, String title) {
        View row = OpenSetTest.row(pager, title);
        if (row == null) {
            return false;
        }
        View album = row.findViewById(R.id.music_item_album);
        Bitmap shot = Bitmap.createBitmap(album.getWidth(), album.getHeight(), Bitmap.Config.ARGB_8888);
        album.draw(new Canvas(shot));
        return Run.coverOrange(shot.getPixel(album.getWidth() / 2, album.getHeight() / 2));
    }
}
