/*
 * Connection callbacks drive the scan. Once connected, the client queues every path. It then
 * counts completions under the instance lock, so each progress message carries a count one higher
 * than the last. When that count reaches the list size, the end message is sent.
 * ScanController.finish cancels the signal, which makes both callbacks return without acting, and
 * it also disconnects.
 */
package app.media.scan;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;

import java.util.List;

/**
 * Scans a list of file paths with the system media scanner. The handler hears progress as message
 * 2 (arg1 done, arg2 total) and the end as message 3.
 */
public class ScanClient {
    public final List files;
    public final Handler handler;
    public final CancellationSignal cancelSignal = new CancellationSignal();
    public MediaScannerConnection connection;
    public int done;
    public final MediaScannerConnection.MediaScannerConnectionClient client =
            new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    // A cancelled scan, or a connection not yet stored in the field, queues no
                    // file.
                    if (cancelSignal.isCanceled() || connection == null) return;
                    for (Object f : files) {
                        connection.scanFile(String.valueOf(f), null);
                    }
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    if (cancelSignal.isCanceled()) return;
                    int n;
                    // The lock gives each completion its own count. With three files, for example,
                    // progress reads 1/3, 2/3 and 3/3 with none repeated.
                    synchronized (ScanClient.this) {
                        n = ++done;
                    }
                    handler.obtainMessage(2, n, files.size()).sendToTarget();
                    // An empty list queues no scan, so no completion arrives and neither message 2
                    // nor message 3 is ever sent.
                    if (n >= files.size()) {
                        handler.sendEmptyMessage(3);
                        if (connection != null) connection.disconnect();
                    }
                }
            };

    public ScanClient(List files, Handler handler) {
        this.files = files;
        this.handler = handler;
    }
}
