package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ThemePageHolder;
import app.event.progress.DataHelper;
import app.theme.CustomTheme;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.ActivityThemeSelect;
import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The theme screen fetches the newer theme list from the theme server and shows its groups; a tapped theme opens
 * the preview, which downloads its picture and then applies it.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemePickerTest {

    @Test
    public void downloadsAndAppliesAServerTheme() throws Exception {
        Run.fresh();
        ActivityTheme activity = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        Run.onScreen(((RecyclerView) Run.view(activity, "color_recycler_view")).getChildAt(0));
        // the bundled list has no "Ocean" group: only the server's newer list has it (a busy machine takes longer)
        TabLayout tabs = (TabLayout) Run.view(activity, "tab_layout");
        for (int i = 0; i < 60 && !Run.texts(tabs).contains("Ocean"); i++) {
            Run.idle(1000);
        }
        assertTrue(Run.texts(tabs).toString(), Run.texts(tabs).contains("Ocean"));
        // the first group's grid: the add cell, then the themes
        Run.onScreen(((ThemePageHolder) activity.pagerAdapter.pageHolders.getFirst()).themeRecyclerView.getChildAt(1));
        tabs.getTabAt(Run.texts(tabs).indexOf("Ocean")).select();
        Run.idle(1000);
        RecyclerView grid = null;
        for (Object page : activity.pagerAdapter.pageHolders) {
            if ("Ocean".equals(((ThemePageHolder) page).selectedCategory.name)) {
                grid = ((ThemePageHolder) page).themeRecyclerView;
            }
        }
        grid.getChildAt(0).findViewById(sound.effect.equalizer.musicplayer.R.id.theme_image).performClick();
        Intent preview = Run.started(activity);
        assertEquals(ActivityThemeSelect.class.getName(), preview.getComponent().getClassName());

        ActivityThemeSelect select = Robolectric.buildActivity(ActivityThemeSelect.class, preview).setup().get();
        Run.idle(1000);
        ViewFlipper flipper = (ViewFlipper) Run.view(select, "view_flipper");
        assertTrue(select.currentTheme.url.endsWith("/reef.png"));
        assertEquals(2, flipper.getDisplayedChild());
        Run.onScreen(Run.view(select, "download_text_view"));
        assertFalse(Run.view(select, "use_theme").isShown());
        Run.view(select, "download_text_view").performClick();
        for (int i = 0; i < 60 && flipper.getDisplayedChild() == 2; i++) {
            Run.idle(1000);
        }
        assertEquals(0, flipper.getDisplayedChild());
        Run.onScreen(Run.view(select, "use_theme"));
        assertFalse(((TextView) Run.view(select, "use_theme")).getText().toString().isEmpty());
        Run.view(select, "use_theme").performClick();
        for (int i = 0; i < 30 && flipper.getDisplayedChild() != 1; i++) {
            Run.idle(1000);
        }
        assertEquals(select.currentTheme, DataHelper.getInstance().getOrCreateProvider());
        assertEquals(1, flipper.getDisplayedChild());
        // the applied theme has its picture, not the plain background
        assertFalse(select.currentTheme.isImageMissing());
    }
}
