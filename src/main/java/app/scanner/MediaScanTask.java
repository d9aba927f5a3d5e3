package app.scanner;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;

import app.scan.MediaScanCallback;
import app.util.PaddingInsetsListener;

import java.util.List;

/**
 * Has the system media scanner read a list of audio files one after another. The handler gets
 * message 2 with the count done and the total after each file, and message 3 at the end; sync is
 * enabled once the task is over or cancelled.
 */
public final class MediaScanTask {
    public final List paths;
    public final int total;
    public final Handler handler;
    public final PaddingInsetsListener sync = new PaddingInsetsListener();
    public int index;
    public MediaScannerConnection connection;

    public MediaScanTask(Context context, List paths, Handler handler) {
        this.paths = paths;
        this.total = paths.size();
        this.handler = handler;
        this.connection = new MediaScannerConnection(context.getApplicationContext(), new MediaScanCallback(this, 1));
        this.connection.connect();
    }
}
