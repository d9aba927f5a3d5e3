/*
 * Turns desktop lyrics on from the lyric page's settings dialog while the player is in front,
 * checks that the floating window stays hidden, then sends the player to the background and checks
 * that the window shows, is less than half the screen's height, holds both lyric lines, and lays
 * out its own settings panel in single-line rows. Native graphics mode gives real text measuring,
 * so the asserted line counts and widths come from actual layout.
 */
package jobs.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.lyric.render.LyricPanel;
import app.rennovio.RennoVioController;
import app.rennovio.RennoVioManager;

import com.prisario.music.activity.MusicPlayActivity;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import sound.effect.equalizer.musicplayer.R;

/** Desktop lyrics, turned on in the lyric settings, float over other apps once the app is in the background. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = start.StartApp.BindingContext.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesktopLyricsTest {
    @Test
    public void floatingLyricsShowInTheBackground() throws Exception {
        // Grants the draw-over-other-apps permission before anything else, so the run covers the
        // case where the app is allowed to float a window.
        ShadowSettings.setCanDrawOverlays(true);
        Run.lrc("Sine Song.lrc", "[00:00.00]First line\n[00:01.00]Second line\n");
        ActivityController<MusicPlayActivity> player = Robolectric.buildActivity(MusicPlayActivity.class).setup();
        Run.play("Sine Song");
        // The lyric page is selected before its text is clicked, and the click on the lyric text
        // is what brings up the settings dialog read below.
        Run.view(player.get(), "music_play_pager_item_lrc").performClick();
        Run.view(player.get(), "music_play_lrc_text").performClick();
        Run.idle(300);
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.lyric_desk_select).performClick();
        RennoVioController window = (RennoVioController) RennoVioManager.getInstance().rennoVioView;
        assertFalse(window.isShowing());

        // Pausing and stopping the activity puts the app in the background, which is when the
        // window is expected to appear.
        player.pause().stop();
        Run.idle(1000);
        assertTrue(window.isShowing());
        Run.onScreen(window.lyricView);
        // For example, on a display 800 pixels high the window must be under 400 pixels tall.
        assertTrue(window.rootLayout.getHeight() < window.rootLayout.getResources().getDisplayMetrics().heightPixels / 2);
        assertEquals(2, ((LyricPanel) window.lyricView.getRenderer()).getLyrics().lines.size());

        // the settings' preset colours stand side by side, the chosen one's tick inside its row; the transparency
        // label reads on one line
        window.rootLayout.findViewById(R.id.desk_lrc_setting).performClick();
        Run.idle(300);
        RecyclerView presets = window.rootLayout.findViewById(R.id.recyclerview);
        View first = presets.getChildAt(0);
        assertTrue(presets.getChildCount() > 1 && first.getRight() < presets.getWidth());
        assertTrue(first.findViewById(R.id.checkbox).getBottom() <= first.getHeight());
        assertEquals(1, ((TextView) window.rootLayout.findViewById(R.id.title3)).getLineCount());
        // the top rows read on one line and end inside the screen, and the colours show whole
        assertEquals(1, ((TextView) window.rootLayout.findViewById(R.id.desk_lrc_local)).getLineCount());
        TextView preset = window.rootLayout.findViewById(R.id.desk_lrc_preset_color);
        assertEquals(1, preset.getLineCount());
        android.view.ViewGroup row = (android.view.ViewGroup) preset.getParent();
        assertTrue(row.getChildAt(row.getChildCount() - 1).getRight() <= row.getWidth());
        // A zero remainder means the preset cells share one width that fits the list a whole
        // number of times, for example four 120-pixel cells in 480 pixels.
        assertEquals(0, presets.getWidth() % first.getWidth());
    }
}
