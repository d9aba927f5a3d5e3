/*
 * Records the library's videos and deletes the last one through its row menu, with the confirm
 * dialog's file box left unticked. It then opens ActivityRecoverVideo and expects that video first
 * in the recoverable list. After Select all and Restore it checks that the hidden-media query is
 * empty and that the library has as many videos as before the delete.
 */
package jobs.video_library;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.DialogFragment;

import app.media.MediaManager;
import app.media.helper.AppUtils;
import app.media.query.HiddenMediaQuery;
import app.videodialog.DeleteConfirmDialog;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.ActivityRecoverVideo;
import com.prisario.video.activity.VideoMainActivity;

import java.util.List;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sound.effect.equalizer.musicplayer.R;
import video.menu.VideoViewMenu;

/** A video deleted from its row without its file waits in the recycle bin, and Restore puts it back. */
@RunWith(RobolectricTestRunner.class)
public class RecoverVideoTest {
    @Test
    public void restores() throws Exception {
        Videos.media(true, "clip.mp4");
        // This list, taken before anything is deleted, is the baseline for the count compared at
        // the end.
        List<MediaItem> videos = AppUtils.queryMediaItems(1, new MediaSet(-1), false);
        // The last item's path is the one the recycle bin must show first.
        MediaItem video = videos.get(videos.size() - 1);
        // The video's row menu deletes it with the box ("delete the file too") left off.
        VideoViewMenu.saveViewType(4);
        VideoMainActivity main = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        Run.idle(1000);
        Videos.list(main, "video_recyclerview");
        Run.view(main, "image_more").performClick();
        Videos.pick(R.string.delete);
        Run.idle(500);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DeleteConfirmDialog).findFirst().get();
        // Only OK is pressed and the delete-file box is left untouched, so the file stays and the
        // video goes to the recycle bin instead of being erased.
        dialog.getDialog().findViewById(R.id.dialog_button_ok).performClick();
        Run.idle(1000);

        ActivityRecoverVideo activity = Robolectric.buildActivity(ActivityRecoverVideo.class).setup().get();
        Run.idle(1000);
        assertEquals(video.path, ((List<MediaItem>) activity.recoverableVideos).get(0).path);
        Run.view(activity, "menu_select_all").performClick();
        Run.view(activity, "btn_restore").performClick();
        Run.idle(1000);
        // An empty hidden-media result shows that the restore emptied the bin.
        assertEquals(0, ((List) MediaManager.getInstance().query(new HiddenMediaQuery()).result).size());
        assertEquals(videos.size(), AppUtils.queryMediaItems(1, new MediaSet(-1), false).size());
    }
}
