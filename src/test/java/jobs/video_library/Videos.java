package jobs.video_library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.concurrent.ResourceHelper;
import app.popup.PopupMenuItem;
import app.util.AppUtils;

import java.io.File;
import java.nio.file.Files;

import jobs.Run;
import menu.ListIndexUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import scanner.ScanManager;
import sound.effect.equalizer.musicplayer.R;
import standin.MediaProvider;

/** What the video jobs' tests share: storage with the test videos, the media permission, the library scan. */
final class Videos {
    private Videos() {
    }

    /**
     * The device's storage holds the test media; with library, the permission is given and the scan has run. Tests
     * that change files name copies: the MediaStore then lists those copies of the test clip, which they may delete.
     */
    static File media(boolean library, String... copies) throws Exception {
        Run.media();
        // A new process: the tap guards' last times are from no earlier clock.
        AppUtils.lastActionTime = 0;
        ListIndexUtil.lastClickTime = 0;
        File folder = new File("src/test/resources/media/video").getAbsoluteFile();
        if (copies.length > 0) {
            File tmp = Files.createTempDirectory("media").toFile();
            folder = new File(tmp, "video");
            folder.mkdirs();
            for (String copy : copies) {
                Files.copy(new File("src/test/resources/media/video/clip.mp4").toPath(), new File(folder, copy).toPath());
            }
            System.setProperty("media", tmp.getAbsolutePath());
            Robolectric.setupContentProvider(MediaProvider.class, "media");
        }
        ShadowEnvironment.addExternalDir("sdcard");
        if (library) {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(ResourceHelper.requiredMediaPermissions());
            ScanManager.getInstance().start(app);
        }
        return folder;
    }

    /** The list laid out on a phone-sized screen, so its rows are views. */
    /** The screen asked for the media permission; the user allows it, and the scan that follows ends. */
    static void allow(Activity activity) {
        String[] permissions = ResourceHelper.requiredMediaPermissions();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        activity.onRequestPermissionsResult(12300, permissions, new int[permissions.length]);
        Run.idle(3000);
        Run.idle(1000);
    }

    static RecyclerView list(Activity activity, String idName) {
        RecyclerView list = (RecyclerView) Run.view(activity, idName);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Taps the entry with this title in the popup menu that the app showed last. */
    static void pick(int titleResId) {
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((PopupMenuItem) menu.getAdapter().getItem(i)).titleResId == titleResId) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + titleResId);
    }
}
