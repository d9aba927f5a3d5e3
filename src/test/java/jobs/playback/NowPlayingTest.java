package jobs.playback;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;

import app.player3.PlayerManager;
import jobs.Run;

/** N2: the now-playing screen shows the playing song, and its title opens the song's album. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
    @Test
    public void showsSongAndOpensAlbum() throws Exception {
        // The player screen is set up before the music plays: setup() idles the main looper, which the playing
        // song's progress keeps busy.
        MainActivity main = Run.main().get();
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Run.view(main, "main_control_play_pause").performClick();
        Run.idle(500);
        Music first = PlayerManager.getInstance().getCurrentMusic();
        assertEquals(first.title, ((TextView) Run.view(activity, "music_play_title")).getText().toString());
        for (String id : new String[]{"music_play_flipper", "music_play_progress", "control_play_pause", "control_previous",
                "control_next", "control_mode_random", "control_mode_loop", "music_play_favorite", "music_play_more",
                "music_play_equalizer", "music_play_sound_effect", "music_play_visualizer_icon"}) {
            Run.onScreen(Run.view(activity, id));
        }

        Run.view(activity, "music_play_title").performClick();
        Run.idle(500);
        assertEquals("com.prisario.music.activity.ActivityAlbumMusic", Run.started(activity).getComponent().getClassName());
    }
}
