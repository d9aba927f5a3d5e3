package jobs.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import app.lyric.model.LyricLine;
import app.lyric.model.LyricText;
import app.lyric.render.LyricPanel;
import app.player3.PlayerManager;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.model.lrc.view.LyricView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import jobs.Run;
import lyrics.Id3LyricSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The playing song's .lrc shows on the player's lyric page, follows the playback time, and opens full screen on a
 * double tap; lines dragged down to the middle marker and tapped there play from that line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = start.StartApp.BindingContext.class)
public class ShowLyricsTest {
    @Test
    public void lyricsEmbeddedInTheSongAreFound() throws Exception {
        // An ID3v2.3 tag whose one frame, lyrics of more than 127 bytes, ends the tag with no padding after it.
        StringBuilder text = new StringBuilder("\n");
        for (int i = 0; i < 8; i++) {
            text.append("[00:0").append(i).append(".00]Line number ").append(i).append('\n');
        }
        byte[] lyrics = ("\0eng\0" + text).getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write("USLT".getBytes(StandardCharsets.ISO_8859_1));
        frame.write(new byte[]{0, 0, (byte) (lyrics.length >> 8), (byte) lyrics.length, 0, 0});
        frame.write(lyrics);
        ByteArrayOutputStream song = new ByteArrayOutputStream();
        song.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, (byte) (frame.size() >> 7), (byte) (frame.size() & 0x7F)});
        frame.writeTo(song);
        song.write(new byte[4096]);
        Path file = Files.createTempFile("embedded", ".mp3");
        Files.write(file, song.toByteArray());

        LyricText found = new Id3LyricSource(0, file.toString()).load();
        assertTrue(found.lines.size() > 0);
        assertEquals("Line number 7", ((LyricLine) found.lines.get(found.lines.size() - 1)).text);
    }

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

    @Test
    public void draggedDownLineSeeksOnTap() throws Exception {
        StringBuilder lrc = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            lrc.append(String.format("[00:%02d.%02d]Line %d%n", i / 5, i % 5 * 20, i));
        }
        // twelve lines, 0.2 s apart, within the song's 3.3 s (not the other test's song: the app keeps lyrics it read)
        Run.lrc("Low Hum.lrc", lrc.toString());
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Run.play("Low Hum");
        Run.idle(500);
        Run.view(activity, "music_play_pager_item_lrc").performClick();
        ((LyricView) Run.view(activity, "music_play_lrc")).performClick();
        ((LyricView) Run.view(activity, "music_play_lrc")).performClick();
        Run.idle(500);
        // the full-screen lyrics
        LyricView lyricView = (LyricView) Run.view(activity, "full_lyric_view");
        LyricPanel panel = (LyricPanel) lyricView.getRenderer();
        PlayerManager.getInstance().onProgress(2200, 3296);
        // the lines are laid out and scrolled as the view draws its frames
        Canvas screen = new Canvas(Bitmap.createBitmap(lyricView.getWidth(), lyricView.getHeight(), Bitmap.Config.ARGB_8888));
        lyricView.draw(screen);

        float x = lyricView.getWidth() / 2f;
        float y = lyricView.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        lyricView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            lyricView.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x, y + 20 * i, 0));
        }
        // the finger rests before it lifts, so the lines don't fling on
        lyricView.dispatchTouchEvent(MotionEvent.obtain(down, down + 380, MotionEvent.ACTION_MOVE, x, y + 60, 0));
        lyricView.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, x, y + 60, 0));
        Run.idle(300);
        lyricView.draw(screen);
        long tap = SystemClock.uptimeMillis();
        lyricView.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, x, y, 0));
        lyricView.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, x, y, 0));
        // the tap is a single one once the double tap's time has passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(panel.playbackTime >= 1000 && panel.playbackTime < 2200 && panel.playbackTime % 200 == 0);
    }
}
