/*
 * Performs a download for a task using a request and a buffer, and returns an int result that
 * DownloadTask posts to the main thread.
 */
package download;

import app.util.PaddingInsetsListener;

public interface DownloadStrategy {
    int download(AdSlotManager request, PaddingInsetsListener buffer, DownloadTask task);
}
