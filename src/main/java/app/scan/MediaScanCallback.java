/*
 * MediaScannerConnection client that serves one of two targets, picked by mode. Mode 0 wraps a
 * MetadataScanner and, when a scan completes, posts message 1 with TRUE to its handler. Any other
 * mode wraps a MediaScanTask and walks its path list one file at a time. Connecting scans the file
 * at the current index, and each completion advances the index, reports progress and scans the
 * next path. After the last path it disconnects.
 */
package app.scan;

import android.media.MediaScannerConnection;
import android.net.Uri;

import app.scanner.MediaScanTask;
import app.util.Logger;

public final class MediaScanCallback implements MediaScannerConnection.MediaScannerConnectionClient {
    public final int mode;
    public final Object target;

    public MediaScanCallback(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    private final void onConnectedIgnored() {
    }

    @Override
    public final void onMediaScannerConnected() {
        switch (this.mode) {
            case 0:
                return;
            default:
                MediaScanTask task = (MediaScanTask) this.target;
                // An enabled sync flag halts the walk; onScanCompleted enables it after the last
                // path.
                if (!task.sync.isEnabled()) {
                    int i = task.index;
                    if (i < task.total) {
                        try {
                            // Only one file is requested here; each following file is requested
                            // from onScanCompleted, so scans run one after another.
                            task.connection.scanFile((String) task.paths.get(i), "audio/*");
                            return;
                        } catch (Exception unused) {
                            boolean logged = Logger.inCompany;
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
        }
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        Object target = this.target;
        switch (this.mode) {
            case 0:
                ((MetadataScanner) target).handler.obtainMessage(1, Boolean.TRUE).sendToTarget();
                return;
            default:
                boolean inCompany = Logger.inCompany;
                MediaScanTask task = (MediaScanTask) target;
                if (!task.sync.isEnabled()) {
                    int i = task.index + 1;
                    task.index = i;
                    // Message 2 carries the count done and the total; for example, after the third
                    // of ten files arg1 is 3 and arg2 is 10.
                    task.handler.obtainMessage(2, i, task.total).sendToTarget();
                    int next = task.index;
                    if (next < task.total) {
                        try {
                            task.connection.scanFile((String) task.paths.get(next), "audio/*");
                        } catch (Exception unused) {
                            boolean logged = Logger.inCompany;
                        }
                    } else {
                        // Sync is enabled before disconnecting, so a callback arriving late finds
                        // the flag set and starts no further scan.
                        task.sync.enable();
                        MediaScannerConnection mediaScannerConnection = task.connection;
                        if (mediaScannerConnection != null) {
                            try {
                                mediaScannerConnection.disconnect();
                            } catch (Exception unused2) {
                                boolean logged = Logger.inCompany;
                            }
                            // Clearing the field makes a repeated completion skip the disconnect;
                            // message 3 then signals that the walk has ended.
                            task.connection = null;
                        }
                        task.handler.sendEmptyMessage(3);
                    }
                }
                return;
        }
    }
}
