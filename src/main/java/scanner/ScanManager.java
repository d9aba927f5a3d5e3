package scanner;

import android.app.Application;
import android.media.MediaScannerConnection;
import android.os.Environment;

import app.task.TaskRunnable;

/**
 * The app's own media scan pass, used while the media-library sync is off (MediaScanHandler).
 * scan() runs start() off the calling thread through TaskRunnable kind 28; start() has the
 * system media scanner read the shared Music folder.
 */
public final class ScanManager {
    private static ScanManager instance;
    public volatile boolean scanning;

    public static synchronized ScanManager getInstance() {
        if (instance == null) {
            instance = new ScanManager();
        }
        return instance;
    }

    public void scan(Application application) {
        if (application == null || this.scanning) {
            return;
        }
        this.scanning = true;
        new Thread(new TaskRunnable(28, this, application)).start();
    }

    public void start(Application application) {
        try {
            String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
            MediaScannerConnection.scanFile(application, new String[]{dir}, new String[]{"audio/*"}, null);
        } finally {
            this.scanning = false;
        }
    }
}
