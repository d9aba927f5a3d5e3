/*
 * Checks the status-bar lyric settings screen under Robolectric, from turning the feature on to
 * the floating overlay showing a line. With overlay permission granted and a two-line lyric file
 * loaded for the playing song, it opens the screen, checks the toolbar title and back icon, and
 * switches the feature on. It then checks the X slider's label and layout, and that all five
 * sliders hold both a progress and a thumb drawable. Last, it reports a playback position and
 * expects the overlay to be attached and to show the line due at that time.
 */
package jobs.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.lyric.overlay.LyricFloatView;
import app.lyric.overlay.LyricOverlay;
import app.player3.PlayerManager;

import com.prisario.music.activity.ActivityStatusBarLyrics;
import com.prisario.music.view.SeekBar;

import jobs.Run;

import sound.effect.equalizer.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

/** The status-bar lyric, switched on, floats at the top and shows the line being sung. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = start.StartApp.BindingContext.class)
public class StatusBarLyricsTest {
    @Test
    public void overlayShowsTheCurrentLine() throws Exception {
        // Overlay permission is granted before anything else so that the floating view can attach
        // once the feature is switched on.
        ShadowSettings.setCanDrawOverlays(true);
        // The two lines start at 0 s and 1 s, so any position from 1000 ms onward falls on the
        // second line.
        Run.lrc("Sine Song.lrc", "[00:00.00]First line\n[00:01.00]Second line\n");
        Run.play("Sine Song");
        ActivityStatusBarLyrics activity = Robolectric.buildActivity(ActivityStatusBarLyrics.class).setup().get();
        Toolbar toolbar = (Toolbar) Run.view(activity, "toolbar");
        assertEquals(activity.getString(R.string.status_bar_lyrics), String.valueOf(toolbar.getTitle()));
        assertTrue(toolbar.getNavigationIcon() != null);
        Run.view(activity, "preference_sbar_lyric_enable").performClick();
        Run.idle(1000);
        // each slider has its label above it
        View x = Run.view(activity, "sbar_lyric_x_seek");
        ViewGroup sliders = (ViewGroup) x.getParent();
        // The label is read as the sibling just before the slider in the same parent, so this
        // check depends on that layout order.
        assertEquals(activity.getString(R.string.sbar_lyric_x), ((TextView) sliders.getChildAt(sliders.indexOfChild(x) - 1)).getText().toString());
        assertTrue(x.getHeight() > 0 && sliders.isShown());
        // each slider is themed by its tag: it draws a track and a thumb
        for (String id : new String[] {"sbar_lyric_x_seek", "sbar_lyric_y_seek", "sbar_lyric_width_seek", "sbar_lyric_font_size_seek", "sbar_lyric_alpha_seek"}) {
            SeekBar slider = (SeekBar) Run.view(activity, id);
            assertTrue(id, slider.mProgressDrawable != null && slider.mThumbDrawable != null);
        }
        // 1500 ms of 2500 is past the 00:01.00 timestamp, which makes "Second line" the current
        // one.
        PlayerManager.getInstance().onProgress(1500, 2500);

        LyricFloatView overlay = (LyricFloatView) LyricOverlay.getInstance().floatView;
        assertTrue(overlay.isAttached());
        assertEquals("Second line", overlay.textView.getText().toString());
    }
}
