/*
 * A main-thread runnable that carries one progress report from a DownloadTask. It passes the
 * report to every DownloadTagState in the manager's sourceRef map. Each state ignores reports
 * whose tag differs from its key.
 */
package download;

import app.ui.music.MusicIndexController;

import java.util.HashMap;
import java.util.Map;

public final class TagStateNotifier implements Runnable {
    public final DownloadTask task;
    public final long downloaded;
    public final long total;
    public final String tag;

    public TagStateNotifier(DownloadTask task, String tag, long downloaded, long total) {
        this.task = task;
        this.tag = tag;
        this.downloaded = downloaded;
        this.total = total;
    }

    @Override
    public final void run() {
        MusicIndexController manager = this.task.manager;
        String key = this.tag;
        long downloadedBytes = this.downloaded;
        long totalBytes = this.total;
        // The map is iterated while holding the manager's cache object.
        synchronized (manager.cache) {
            for (Map.Entry<String, DownloadTagState> entry : ((HashMap<String, DownloadTagState>) manager.sourceRef).entrySet()) {
                entry.getValue().updateProgress(key, downloadedBytes, totalBytes);
            }
        }
    }

}
