package app.util2;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.concurrent.ResourceHelper;
import app.delete.TaskRunnable;
import app.util.ActivityTracker;

/**
 * A ringtone choice that waits for the system's write-settings grant: pendingSetting is the
 * RingtoneManager type (0 when nothing waits) and pendingMusicId the song's MediaStore id. The
 * screens apply it when the user comes back from the grant page.
 */
public final class SettingsHelper {
    public static int pendingSetting;
    public static int pendingMusicId;

    /**
     * Called once at start-up; a choice left from an earlier run is not applied.
     */
    public static void init(Context context) {
        pendingSetting = 0;
    }

    /**
     * Each screen's intent; nothing that the app sends carries a pending setting.
     */
    public static void processIntent(Intent intent) {
    }

    public static void applySetting(int type) {
        Application application = ActivityTracker.getInstance().getApplication();
        pendingSetting = 0;
        ResourceHelper.getIoExecutor().execute(new TaskRunnable(type, application, pendingMusicId));
    }
}
