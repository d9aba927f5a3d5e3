package download;

import java.util.HashSet;

/**
 * The theme screens' download registry: the progress listeners of the skin downloads that a
 * screen shows, added and removed under {@link #lock}; release() drops them all when the theme
 * list closes.
 */
public final class DownloadManager {
    public final Object lock = new Object();
    public final HashSet listeners = new HashSet();

    public void release() {
        synchronized (lock) {
            listeners.clear();
        }
    }
}
