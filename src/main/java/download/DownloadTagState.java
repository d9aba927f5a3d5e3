/*
 * Tracks the progress of one download tag. A report is counted only when its tag equals this
 * state's key. The total is taken from the first report that arrives while the stored total is
 * still zero, and the downloaded count is capped at that total. Each accepted report goes to this
 * state's own listener and then to every callback in the manager's handler set.
 */
package download;

import app.ui.music.MusicIndexController;

import download2.DownloadCallback;

import java.util.HashSet;
import java.util.Iterator;

public final class DownloadTagState {
    public DownloadCallback downloadListener;
    public long downloadedBytes;
    public final String key;
    public final MusicIndexController manager;
    public int result;
    public final String tag;
    public long totalBytes;
    /**
     * Starts at 1, and result starts at -1.
     */
    public int state = 1;

    public DownloadTagState(MusicIndexController manager, String tag, String key) {
        this.result = -1;
        this.tag = tag;
        this.state = 1;
        this.manager = manager;
        this.key = key;
        this.result = -1;
    }

    /**
     * For example, reports of 400 and then 700 bytes with a total of 1000 give 400 and then 1100,
     * capped to 1000. Each report counts as new bytes, not a running total.
     */
    public final void updateProgress(String tag, long bytesRead, long totalBytes) {
        if (this.key.equals(tag)) {
            this.downloadedBytes += bytesRead;
            if (this.totalBytes == 0) {
                this.totalBytes = totalBytes;
            }
            if (this.downloadedBytes > this.totalBytes) {
                this.downloadedBytes = this.totalBytes;
            }
            if (this.downloadListener != null) {
                // The own listener gets the total passed in this call, while the manager's
                // callbacks get the stored total.
                this.downloadListener.onProgress(this.tag, this.downloadedBytes, totalBytes);
            }

            long progress = this.downloadedBytes;
            long length = this.totalBytes;
            Iterator it = ((HashSet) this.manager.handler).iterator();
            while (it.hasNext()) {
                ((DownloadCallback) it.next()).onProgress(this.tag, progress, length);
            }
        }
    }

    @Override
    public String toString() {
        return "DownloadTagState{mTag='" + this.tag + "'mState='" + this.state + "'mResult='" + this.result + "'mDownloadListener='" + this.downloadListener + "'}";
    }
}
