/*
 * Walks through the first-run theme dialog that MainActivity shows under the tag "DialogSkin". The
 * test waits for the theme list to fill, then starts the download of the first theme from its
 * progress view and waits for it to finish. It taps the row to preview the theme, waits until
 * DataHelper's provider is that theme, and presses OK. Each wait is a loop of one-second idles
 * with at most 30 rounds.
 */
package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ThemeItemHolder;
import app.dialog.ThemeSelectDialog;
import app.event.progress.DataHelper;
import app.theme.CustomTheme;
import app.util2.Preferences;

import com.prisario.music.activity.MainActivity;
import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sound.effect.equalizer.musicplayer.R;

/**
 * The first start offers the theme dialog (once); a theme from the server is downloaded, then a tap previews it and
 * OK keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunThemeTest {

    @Test
    public void firstStartThemeKept() throws Exception {
        MainActivity main = Run.main().get();
        ThemeSelectDialog dialog = (ThemeSelectDialog) main.getSupportFragmentManager().findFragmentByTag("DialogSkin");
        assertNotNull(dialog);
        // Once the dialog has been shown the flag is false, which is what keeps it from showing on
        // the next start.
        assertFalse(Preferences.getInstance().getBoolean("theme_dialog", true));
        RecyclerView list = dialog.getDialog().findViewById(R.id.recycler_view);
        for (int i = 0; i < 30 && list.getAdapter().getItemCount() == 0; i++) {
            Run.idle(1000);
        }
        // the bundled list's first theme is a picture on the theme server: it is downloaded first
        ThemeItemHolder cell = (ThemeItemHolder) list.findViewHolderForAdapterPosition(0);
        // State 0 is the progress view before any download; a tap on it starts the download.
        assertEquals(0, cell.progressView.getState());
        Run.onScreen(cell.progressView);
        cell.progressView.performClick();
        // State 3 is the state the download is awaited to reach before the row can be previewed.
        for (int i = 0; i < 30 && cell.progressView.getState() != 3; i++) {
            Run.idle(1000);
        }
        cell.itemView.performClick();
        CustomTheme chosen = cell.theme;
        // The preview applies through DataHelper, so the test waits until the current provider
        // equals the tapped theme.
        for (int i = 0; i < 30 && !chosen.equals(DataHelper.getInstance().getOrCreateProvider()); i++) {
            Run.idle(1000);
        }
        assertEquals(chosen, DataHelper.getInstance().getOrCreateProvider());
        dialog.getDialog().findViewById(R.id.dialog_button_ok).performClick();
        Run.idle(1000);
        // The theme is still current after OK, so confirming keeps the previewed theme rather than
        // reverting it.
        assertEquals(chosen, DataHelper.getInstance().getOrCreateProvider());
    }
}
