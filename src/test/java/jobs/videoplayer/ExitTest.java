/*
 * Opens the music MainActivity and taps the drawer's quit row; with no ad filled, GiftAdDialog
 * must show while the activity keeps running. Tapping the view with the adv_quit text must close
 * the dialog, finish the activity and leave PlayerManager not playing.
 */
package jobs.videoplayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.prisario.music.activity.MainActivity;

import app.ad.dialog.GiftAdDialog;
import app.player3.PlayerManager;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's Quit asks first (no ad fills, so the quit dialog shows); its Quit closes the app and stops the music. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    @Test
    public void quitClosesTheApp() throws Exception {
        Run.media();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Run.idle(1000);
        Run.view(main, "slidingmenu_quit").performClick();
        // current holds the dialog shown last; if none was shown it is null and the next line
        // throws.
        GiftAdDialog dialog = GiftAdDialog.current;
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());

        Run.withText(dialog.getWindow().getDecorView(), main.getString(sound.effect.equalizer.musicplayer.R.string.adv_quit)).performClick();
        Run.idle(500);
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
        assertFalse(PlayerManager.getInstance().isPlaying());
    }
}
