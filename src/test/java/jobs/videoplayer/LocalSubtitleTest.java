package jobs.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.VideoActivityLyricList;
import com.prisario.video.activity.VideoPlayActivity;

import java.io.File;
import java.nio.file.Files;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import subtitle2.SubtitleTask;

/** A subtitle file picked from the video's subtitle list shows its lines over the playing video. */
@RunWith(RobolectricTestRunner.class)
public class LocalSubtitleTest {
    @Test
    public void pickedFileShowsItsLines() throws Exception {
        VideoPlayActivity player = WatchVideoTest.open();
        File srt = new File(app.settings2.StoragePaths.subtitleDir, "clip.srt");
        srt.getParentFile().mkdirs();
        // A file of one cue shows it too.
        Files.writeString(srt.toPath(), "1\n00:00:00,000 --> 00:10:00,000\nHello subtitle\n");

        pickFirstFile(player);
        assertEquals("Hello subtitle", player.subtitleView.getText().toString().trim());

        // A load for another video that ends late does not put that video's lines over this one.
        File other = new File(srt.getParentFile(), "other.srt");
        Files.writeString(other.toPath(), "1\n00:00:00,000 --> 00:10:00,000\nOther video\n");
        MediaItem otherVideo = new MediaItem();
        otherVideo.path = new File("src/test/resources/media/video/other.mp4").getAbsolutePath();
        otherVideo.album = other.getPath();
        new SubtitleTask(otherVideo).run();
        Run.idle(1000);
        assertEquals("Hello subtitle", player.subtitleView.getText().toString().trim());
    }

    @Test
    public void samiCueOverTwoLinesKeepsItsSpace() throws Exception {
        VideoPlayActivity player = WatchVideoTest.open();
        File smi = new File(app.settings2.StoragePaths.subtitleDir, "clip.smi");
        smi.getParentFile().mkdirs();
        // The first cue's text goes on over a line break of the file.
        Files.writeString(smi.toPath(), "<SAMI>\n<BODY>\n<SYNC Start=0><P>Hello\nsubtitle\n<SYNC Start=600000><P>Bye\n</BODY>\n</SAMI>\n");

        pickFirstFile(player);
        assertEquals("Hello subtitle", player.subtitleView.getText().toString().trim());
    }

    /** The subtitle panel, as the "more" panel's subtitle item opens it; its local button lists the files, and the first is picked. */
    private static void pickFirstFile(VideoPlayActivity player) throws Exception {
        player.gestureController.progressTip.show();
        Run.view(player, "subtitle_local").performClick();
        Intent intent = Run.started(player);
        VideoActivityLyricList list = Robolectric.buildActivity(VideoActivityLyricList.class, intent).setup().get();
        Run.idle(1000);
        RecyclerView rows = (RecyclerView) Run.view(list, "video_recyclerview");
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(list.isFinishing());
        Run.idle(1000);
        Run.idle(1000);
    }
}
