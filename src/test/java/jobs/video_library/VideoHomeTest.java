package jobs.video_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import app.popup.PopupMenuItem;
import app.settings2.VideoSettings;

import com.prisario.video.activity.VideoMainActivity;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sound.effect.equalizer.musicplayer.R;
import video.menu.VideoViewMenu;

/** The video home scans the library once the media permission is given and lists its folders, sorted as picked, or its videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoHomeTest {
    @Test
    public void listsFoldersThenVideos() throws Exception {
        Videos.media(false);
        VideoViewMenu.saveViewType(7);
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        Videos.allow(activity);
        // The folder list fills the page under the toolbar; the empty view's picture stays hidden.
        Run.onScreen(Run.view(activity, "video_folder_item_name"));
        assertFalse(Run.view(activity, "empty_image").isShown());
        Videos.list(activity, "recyclerview");
        assertEquals("video", ((TextView) Run.view(activity, "video_folder_item_name")).getText().toString());

        // More, sort by: the folder sort's rows.
        Run.view(activity, "menu_more").performClick();
        Videos.pick(R.string.video_sort_by);
        Videos.pick(R.string.video_sort_amount);
        assertEquals("video_folder_amount", VideoSettings.getInstance().prefs.getString("pref_video_folder_sort_style", null));

        // More, view as, file: the home lists the videos themselves.
        Run.view(activity, "menu_more").performClick();
        new VideoViewMenu(activity, true).onItemSelected(PopupMenuItem.create(R.string.video_view_file));
        Run.idle(1000);
        Videos.list(activity, "video_recyclerview");
        assertEquals("clip", ((TextView) Run.view(activity, "tv_video_name")).getText().toString());
    }
}
