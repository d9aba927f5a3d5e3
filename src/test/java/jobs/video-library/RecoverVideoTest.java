package jobs.video_library;

import static org.junit.Assert.assertEquals;

import app.media.MediaManager;
import app.media.helper.AppUtils;
import app.media.query.HiddenMediaQuery;
import app.util.MultiHolder;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.ActivityRecoverVideo;

import java.util.ArrayList;
import java.util.List;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** V10: a video taken out of the library waits in the recycle bin, and Restore puts it back. */
@RunWith(RobolectricTestRunner.class)
public class RecoverVideoTest {
    @Test
    public void restores() throws Exception {
        Videos.media(true, "clip.mp4");
        List<MediaItem> videos = AppUtils.queryMediaItems(1, new MediaSet(-1), false);
        MediaItem video = videos.get(videos.size() - 1);
        // The library marks the row as not shown, as its delete without the file does.
        video.flag = 0;
        MultiHolder hide = new MultiHolder(9, false);
        hide.target = new ArrayList<>(List.of(video));
        MediaManager.getInstance().submit(hide);

        ActivityRecoverVideo activity = Robolectric.buildActivity(ActivityRecoverVideo.class).setup().get();
        Run.idle(1000);
        assertEquals(video.path, ((List<MediaItem>) activity.recoverableVideos).get(0).path);
        Run.view(activity, "menu_select_all").performClick();
        Run.view(activity, "btn_restore").performClick();
        Run.idle(1000);
        assertEquals(0, ((List) MediaManager.getInstance().query(new HiddenMediaQuery()).result).size());
        assertEquals(videos.size(), AppUtils.queryMediaItems(1, new MediaSet(-1), false).size());
    }
}
