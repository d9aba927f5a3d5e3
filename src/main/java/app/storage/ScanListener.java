/*
 * Receives media scan completion callbacks and does nothing with the path or URI.
 */
package app.storage;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}
