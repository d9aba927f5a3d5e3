/*
 * Sets up storage, the media permission and the library scan inline, then opens the video home
 * with saved view type 7, which shows the folder list. The intent the home started on the folder
 * tap is used to build FolderVideoActivity, where the banner container must stay GONE because no
 * ad fills. Tapping the video row starts intents; those with no component are skipped until the
 * one naming VideoPlayActivity, and PlaybackManager must then hold "clip" as its current item.
 */
package jobs.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.video.activity.FolderVideoActivity;
import com.prisario.video.activity.VideoMainActivity;
import com.prisario.video.activity.VideoPlayActivity;

import app.concurrent.ResourceHelper;
import app.media.tasks.PlaybackManager;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import scanner.ScanManager;
import video.menu.VideoViewMenu;

/**
 * No ad fills: a folder's banner slot stays hidden, and a video tapped there asks for the features interstitial
 * first, gets none, and opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AdNoFillTest {
    /**
     * Measures and lays out at an exact 1080 by 1920 so the list's rows exist as children for
     * getChildAt.
     */
    static RecyclerView list(android.app.Activity activity, String idName) {
        RecyclerView list = (RecyclerView) Run.view(activity, idName);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void videoOpensWithoutAd() throws Exception {
        Run.media();
        ShadowEnvironment.addExternalDir("sdcard");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ResourceHelper.requiredMediaPermissions());
        ScanManager.getInstance().start(app);
        VideoViewMenu.saveViewType(7);
        VideoMainActivity home = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        Run.idle(1000);
        list(home, "recyclerview").getChildAt(0).performClick();
        // The folder screen is built from the intent the home started, so it gets the extras the
        // home put in for the folder.
        FolderVideoActivity folder = Robolectric.buildActivity(FolderVideoActivity.class, Run.started(home)).setup().get();
        Run.idle(1000);

        RecyclerView rows = list(folder, "video_recyclerview");
        // No banner fills: its slot stays hidden.
        assertEquals(View.GONE, Run.view(folder, "main_adv_banner_layout").getVisibility());
        // Row 0 is the folder's header, row 1 its video.
        rows.getChildAt(1).performClick();
        Run.idle(1000);
        Intent intent = Run.started(folder);
        // The folder screen's own permission requests come first.
        while (intent != null && intent.getComponent() == null) {
            intent = Run.started(folder);
        }
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        // The current item comes from the PlaybackManager singleton that the tap filled in.
        assertEquals("clip", PlaybackManager.getInstance().getCurrentItem().title);
    }
}
