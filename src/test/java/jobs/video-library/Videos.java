package jobs.video_library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.concurrent.ResourceHelper;

import jobs.Run;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import scanner.ScanManager;

/** What the video jobs' tests share: storage with the test videos, the media permission, the library scan. */
final class Videos {
    private Videos() {
    }

    /** The device's storage holds the test media; with library, the permission is given and the scan has run. */
    static void media(boolean library) throws Exception {
        Run.media();
        ShadowEnvironment.addExternalDir("sdcard");
        if (library) {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(ResourceHelper.requiredMediaPermissions());
            ScanManager.getInstance().start(app);
        }
    }

    /** The list laid out on a phone-sized screen, so its rows are views. */
    static RecyclerView list(Activity activity, String idName) {
        RecyclerView list = (RecyclerView) Run.view(activity, idName);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
