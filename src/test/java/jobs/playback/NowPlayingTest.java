package jobs.playback;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;

import app.player3.PlayerManager;
import jobs.Run;

/** N2: the now-playing screen shows the playing song, and its title opens the song's album. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
    @Test
    public void showsSongAndOpensAlbum() throws Exception {
        Run.view(Library.main(), "main_control_play_pause").performClick();
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Run.idle(500);
        Music first = PlayerManager.getInstance().getCurrentMusic();
        assertEquals(first.title, ((TextView) Run.view(activity, "music_play_title")).getText().toString());

        Run.view(activity, "music_play_title").performClick();
        Run.idle(500);
        assertEquals("com.prisario.music.activity.ActivityAlbumMusic", Run.started(activity).getComponent().getClassName());
    }
}
