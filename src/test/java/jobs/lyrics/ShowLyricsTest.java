package jobs.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import app.lyric.render.LyricPanel;
import app.player3.PlayerManager;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.model.lrc.view.LyricView;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Y1: the playing song's .lrc shows on the player's lyric page, follows the playback time, and opens full screen on a double tap. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = start.StartApp.BindingContext.class)
public class ShowLyricsTest {
    @Test
    public void syncedLyricsFollowPlaybackAndGoFullScreen() throws Exception {
        Run.lrc("Sine Song.lrc", "[00:00.00]First line\n[00:01.00]Second line\n[00:02.00]Third line\n");
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Run.play("Sine Song");
        Run.idle(500);

        LyricView lyricView = (LyricView) Run.view(activity, "music_play_lrc");
        LyricPanel panel = (LyricPanel) lyricView.getRenderer();
        assertEquals(3, panel.getLyrics().lines.size());
        PlayerManager.getInstance().onProgress(1500, 2500);
        assertEquals(1, panel.getLyrics().selectedIndex);

        Run.view(activity, "music_play_pager_item_lrc").performClick();
        lyricView.performClick();
        lyricView.performClick();
        Run.idle(100);
        assertEquals(1, activity.pageSwitcher.getDisplayedChild());
        assertEquals("Sine Song", ((TextView) Run.view(activity, "full_lyric_title")).getText().toString());
        // the title reads light on the player's dark page
        assertTrue(Color.luminance(((TextView) Run.view(activity, "full_lyric_title")).getCurrentTextColor()) > 0.5f);
        assertTrue(((LyricView) Run.view(activity, "full_lyric_view")).getRenderer() instanceof LyricPanel);
    }
}
