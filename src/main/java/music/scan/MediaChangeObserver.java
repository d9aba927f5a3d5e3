/*
 * A content observer that asks the shared MediaScanManager to schedule a rescan for changes not
 * flagged as self changes; scheduleScan handles the throttling.
 */
package music.scan;

import android.database.ContentObserver;
import android.os.Handler;

public final class MediaChangeObserver extends ContentObserver {
    public MediaChangeObserver(Handler handler) {
        super(handler);
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (!selfChange) {
            MediaScanManager.getInstance().scheduleScan();
        }
    }
}
