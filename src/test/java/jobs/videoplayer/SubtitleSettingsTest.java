/*
 * Puts a movie and a same-named .srt in a temp directory and opens the movie. It checks that the
 * subtitle shows without being picked, then steps its offset and switches it off from the subtitle
 * panel.
 */
package jobs.videoplayer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.prisario.video.activity.VideoPlayActivity;

import java.io.File;
import java.nio.file.Files;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A subtitle beside the video shows by itself; the player's subtitle panel moves its timing in 0.1 s steps and
 * switches it off.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleSettingsTest {
    @Test
    public void offsetAndSwitchOff() throws Exception {
        File dir = Files.createTempDirectory("movies").toFile();
        File movie = new File(dir, "movie.mp4");
        Files.copy(new File("src/test/resources/media/video/clip.mp4").toPath(), movie.toPath());
        // The first cue runs from 0 to 10 minutes, so it is the one shown at the start.
        Files.writeString(new File(dir, "movie.srt").toPath(),
                "1\n00:00:00,000 --> 00:10:00,000\nHello subtitle\n\n2\n00:10:00,000 --> 00:20:00,000\nGoodbye\n\n");
        VideoPlayActivity player = WatchVideoTest.open(movie);
        Run.idle(1000);
        assertEquals("Hello subtitle", player.subtitleView.getText().toString().trim());

        player.gestureController.progressTip.show();
        assertEquals("movie.srt", ((TextView) Run.view(player, "subtitle_title")).getText().toString());
        Run.idle(100);
        Run.onScreen(Run.view(player, "subtitle_offset_plus"));
        Run.view(player, "subtitle_offset_plus").performClick();
        Run.view(player, "subtitle_offset_plus").performClick();
        // Two steps of 100 ms make 200, kept in the item's trackNumber and shown as 200 / 1000 =
        // 0.2 seconds.
        assertEquals(200, player.currentItem.trackNumber);
        assertEquals("0.2", ((TextView) Run.view(player, "subtitle_offset_time")).getText().toString());

        // The select box switches the subtitle off, which hides the view.
        Run.view(player, "subtitle_select_box").performClick();
        Run.idle(500);
        assertEquals(View.GONE, player.subtitleView.getVisibility());
    }
}
