package downloader;

import download.DownloadManager;

/**
 * The app's one theme downloader, made when it is first asked for; the theme screens add and
 * remove their progress listeners on it.
 */
public final class DownloadHelper {
    public static volatile DownloadManager instance;

    public static DownloadManager getDownloader() {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }
}
