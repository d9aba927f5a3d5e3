/*
 * Plays a song whose lyric has no timestamps and waits for the lyric page's renderer to hold a
 * loaded lyric. It then opens the lyric settings dialog, checks that its controls are on screen,
 * presses size plus and the auto-scroll switch, and checks that the lyric view and the page's
 * lyric helper took both changes.
 */
package jobs.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import app.fragment.PlayContentFragment;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.model.lrc.view.LyricView;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import sound.effect.equalizer.musicplayer.R;

/** The lyric page's settings make the lyric text bigger and turn auto-scroll on for untimed lyrics. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = start.StartApp.BindingContext.class)
public class LyricSettingsTest {
    @Test
    public void sizeAndAutoScrollReachTheLyricPage() throws Exception {
        Run.lrc("Sine Song.lrc", "A line with no time\n");
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Run.play("Sine Song");
        Run.view(activity, "music_play_pager_item_lrc").performClick();
        LyricView lyrics = (LyricView) Run.view(activity, "music_play_lrc");
        // Polls up to 20 times at 250 ms, so for at most 5 s, until the renderer exists, holds
        // lyrics and their state is 5; the null checks come first so the state is read only once a
        // lyric is there.
        for (int i = 0; i < 20 && (lyrics.renderer == null || lyrics.renderer.getLyrics() == null
                || lyrics.renderer.getLyrics().state != 5); i++) {
            Run.idle(250);
        }
        Run.view(activity, "music_play_lrc_text").performClick();
        Run.idle(300);

        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.lyric_size_plus, R.id.lyric_seek_bar, R.id.lyric_align_layout, R.id.lyric_desk_select,
                R.id.lyric_auto_scroll_select}) {
            Run.onScreen(dialog.findViewById(id));
        }
        dialog.findViewById(R.id.lyric_size_plus).performClick();
        dialog.findViewById(R.id.lyric_auto_scroll_select).performClick();
        Run.idle(300);

        // One press on plus is expected to leave the text size at 17.
        assertEquals(17, lyrics.textSize);
        PlayContentFragment page = (PlayContentFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.music_play_content_container);
        assertTrue(page.lyricHelper.autoScroll);
    }
}
