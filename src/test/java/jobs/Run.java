package jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import standin.LocalServer;
import standin.MediaProvider;

/**
 * What the job tests share: the stand-in MediaStore filled from src/test/resources/media, the local server, time
 * passing for the app's worker threads and main looper, and views found by their id names.
 */
public final class Run {
    private Run() {
    }

    /** Storage is mounted and the MediaStore holds the test media files; the app's servers answer from src/test/resources/servers. */
    public static void media() throws java.io.IOException {
        System.setProperty("media", new File("src/test/resources/media").getAbsolutePath());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        LocalServer.start(new File("src/test/resources/servers"));
    }

    /** Lets ms pass: real time (at most 3 s) for worker threads, then the same on the main looper's clock. */
    public static void idle(long ms) {
        try {
            Thread.sleep(Math.min(ms, 3000));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The view with this id name on the activity's window. */
    public static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        View view = id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + idName + " on " + activity.getClass().getName());
        }
        return view;
    }

    /** The next activity that the app started, from this activity or the application. */
    public static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
