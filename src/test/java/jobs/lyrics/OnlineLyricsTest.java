package jobs.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.lyric.model.LyricLine;
import app.lyric.model.LyricText;
import app.util2.StoragePaths;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.model.lrc.view.LyricView;

import java.io.File;

import jobs.Run;
import lyric.LyricRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A song without local lyrics gets them from the web search, shown as text and kept in the lyric folder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = start.StartApp.BindingContext.class)
public class OnlineLyricsTest {
    @Test
    public void webLyricsAreShownAndCached() throws Exception {
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Run.play("Sine Song");
        LyricView view = (LyricView) Run.view(activity, "music_play_lrc");
        // the web search runs on the app's worker thread: a busy machine may take longer
        for (int i = 0; i < 30 && (view.getRenderer().getLyrics() == null || view.getRenderer().getLyrics().state != 5); i++) {
            Run.idle(1000);
        }

        LyricText text = view.getRenderer().getLyrics();
        assertEquals(5, text.state);
        assertTrue(((LyricLine) text.lines.get(0)).text.startsWith("A tone at four hundred forty\nIt rings"));
        assertTrue(new File(StoragePaths.lyricsPath, "tone.lrc").isFile());
    }

    @Test
    public void missIsSearchedAgainAfterAnHour() {
        // A search that found nothing is kept as NONE and its time: searched again once that is over an hour old.
        assertFalse(LyricRequest.isStale("NONE" + System.currentTimeMillis()));
        assertTrue(LyricRequest.isStale("NONE" + (System.currentTimeMillis() - 2 * 3600000L)));
    }
}
