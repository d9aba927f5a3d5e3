/*
 * A single shared entry point for media rescans. Both the content observer and onMediaChanged call
 * scheduleScan, which keeps at most one delayed scan message pending at MediaScanHandler; that
 * handler performs the scan.
 */
package music.scan;

import android.os.SystemClock;

import observer.MediaChangeCallback;

public final class MediaScanManager implements MediaChangeCallback {
    public static MediaScanManager instance;
    public final MediaChangeObserver observer;
    public boolean scanScheduled;
    public boolean registered;
    public final MediaScanHandler scanHandler;

    public MediaScanManager() {
        this.scanScheduled = false;
        this.observer = new MediaChangeObserver(null);
        this.scanHandler = new MediaScanHandler(this);
    }

    public static MediaScanManager getInstance() {
        if (instance == null) {
            synchronized (MediaScanManager.class) {
                if (instance == null) {
                    instance = new MediaScanManager();
                }
            }
        }
        return instance;
    }

    @Override
    public final void onMediaChanged() {
        scheduleScan();
    }

    // Scans at most once every 6 seconds; a pending scan absorbs further requests.
    public final void scheduleScan() {
        MediaScanHandler mediaScanHandler = this.scanHandler;
        if (!mediaScanHandler.hasMessages(1)) {
            long now = SystemClock.elapsedRealtime();
            // For example, a last scan 2000 ms ago gives a 4000 ms delay, while one 10000 ms ago
            // gives a negative value that is clamped to 0, so the scan is sent at once.
            long delay = 6000 - (now - mediaScanHandler.lastScanTime);
            if (delay < 0) {
                delay = 0;
            }
            // Stamped with the scheduled scan time, so the next gap is measured from this scan.
            mediaScanHandler.lastScanTime = now + delay;
            mediaScanHandler.sendEmptyMessageDelayed(1, delay);
        }
    }
}
