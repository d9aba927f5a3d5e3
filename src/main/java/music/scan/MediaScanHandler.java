/*
 * A main-thread handler that turns MediaScanManager's delayed scan message into work on a single
 * background executor, running itself as that work. run syncs the media library through
 * ModeHelper. When MusicUtil.enabled is not true, it also runs the file scanner.
 */
package music.scan;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.media.session.ModeHelper;

import app.concurrent.ResourceHelper;
import app.player3.MusicUtil;
import app.util.ActivityTracker;

import scanner.ScanManager;

public final class MediaScanHandler extends Handler implements Runnable {
    public long lastScanTime;
    public final MediaScanManager scanner;

    public MediaScanHandler(MediaScanManager scanner) {
        super(Looper.getMainLooper());
        this.scanner = scanner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            ResourceHelper.getSingleExecutor().execute(this);
        }
    }

    @Override
    public final void run() {
        // A null enabled flag counts as false.
        boolean isEnabled = Boolean.TRUE.equals(MusicUtil.enabled);
        // Drops any scan message queued while this run was waiting, so requests that arrived
        // meanwhile do not trigger a second scan straight after this one.
        removeMessages(1);
        if (isEnabled) {
            // Only the enabled path refreshes the time that scheduleScan measures its 6-second gap
            // from.
            this.lastScanTime = SystemClock.elapsedRealtime();
        }
        Application application = ActivityTracker.getInstance().getApplication();
        if (application != null) {
            new ModeHelper().syncMediaLibrary(application, isEnabled);
            if (!isEnabled) {
                ScanManager.getInstance().scan(ActivityTracker.getInstance().getApplication());
            }
        }
    }
}
