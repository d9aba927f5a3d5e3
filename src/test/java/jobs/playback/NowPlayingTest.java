package jobs.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;

import app.player3.PlayerManager;
import app.util3.AppHelper;
import jobs.Run;
import start.StartApp;

import java.io.File;
import java.io.InputStream;

/** The now-playing screen shows the playing song, Next and Previous step through the queue, and its title opens the song's album. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
    @Test
    @Config(shadows = StartApp.FrameRetriever.class)
    public void showsSongAndOpensAlbum() throws Exception {
        Run.pauseFrames();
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
        // the queue moves at once (the songs are short: no time passes, so none ends meanwhile)
        int at = PlayerManager.getInstance().getQueuePosition();
        tap(Run.view(activity, "control_next"));
        assertEquals((at + 1) % PlayerManager.getInstance().getQueueSize(), PlayerManager.getInstance().getQueuePosition());
        tap(Run.view(activity, "control_previous"));
        assertEquals(at, PlayerManager.getInstance().getQueuePosition());

        Run.view(activity, "music_play_title").performClick();
        Run.idle(500);
        assertEquals("com.prisario.music.activity.ActivityAlbumMusic", Run.started(activity).getComponent().getClassName());

        // the cover that the screen asks Glide for as AppHelper's audio text: the app's module reads the picture
        // embedded in the song's file (an 8x8 orange square) with the phone's retriever
        Music covered = new Music(1);
        covered.folderPath = new File("src/test/resources/cover/song.mp3").getAbsolutePath();
        String text = AppHelper.getMusicUri(covered);
        ModelLoader.LoadData<?> load = Glide.get(activity).getRegistry().getModelLoaders(text).get(0)
                .buildLoadData(text, 64, 64, new Options());
        Bitmap[] cover = new Bitmap[1];
        ((DataFetcher<Object>) load.fetcher).loadData(Priority.NORMAL, new DataFetcher.DataCallback<Object>() {
            @Override
            public void onDataReady(Object data) {
                cover[0] = BitmapFactory.decodeStream((InputStream) data);
            }

            @Override
            public void onLoadFailed(Exception e) {
                throw new AssertionError(e);
            }
        });
        assertNotNull(cover[0]);
        assertEquals(0xFFFF8800, cover[0].getPixel(4, 4));
    }

    /** A short press: the buttons act on the finger's lift (a hold seeks). */
    private static void tap(View button) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
