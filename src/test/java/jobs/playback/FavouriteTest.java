package jobs.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.library.MusicDao;
import app.menu.MusicMenuPopup;
import app.player3.PlayerManager;
import jobs.Run;
import sound.effect.equalizer.musicplayer.R;

/**
 * The player's heart puts the playing song in Favourites (playlist 1); then the song's menu offers to take it
 * out, and does.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {
    @Test
    public void heartAndMenuToggleFavourites() throws Exception {
        Run.pauseFrames();
        // The player screen is set up before the music plays: setup() idles the main looper, which the playing
        // song's progress keeps busy.
        MainActivity main = Run.main().get();
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Run.view(main, "main_control_play_pause").performClick();
        Run.idle(500);
        // Paused, so that the short test song stays the current one.
        PlayerManager.getInstance().togglePlayPause();
        Run.idle(500);
        Music music = PlayerManager.getInstance().getCurrentMusic();

        Run.view(activity, "music_play_favorite").performClick();
        Run.idle(1000);
        assertEquals(1, MusicDao.getInstance().getMusics(1).size());
        assertEquals(music, MusicDao.getInstance().getMusics(1).get(0));
        // The stored change tells the screens from the IO thread.
        Run.idle(500);
        assertTrue(Run.view(activity, "music_play_favorite").isSelected());

        new MusicMenuPopup(activity, music, new MusicSet(-1)).show(Run.view(activity, "music_play_favorite"));
        Run.clickMenu(R.string.music_unfavorite);
        Run.idle(1000);
        assertTrue(MusicDao.getInstance().getMusics(1).isEmpty());
        Run.idle(500);
        assertFalse(Run.view(activity, "music_play_favorite").isSelected());
    }
}
