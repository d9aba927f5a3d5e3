/*
 * Runs a FileCheckRequest for url and filePath on a worker thread, then posts a LoadCallbackTask
 * through MultiHolder. The callback gets mode 0 when the request returns true and mode 1
 * otherwise. LoadCallbackTask then hands this task's listeners on to decoding or shows their
 * placeholders.
 */
package app.imageload;

import app.request.FileCheckRequest;
import app.util.MultiHolder;

import java.util.ArrayList;

public final class ImageFetchTask implements Runnable {
    public final String filePath;
    public final ArrayList listeners;
    public final String url;

    public ImageFetchTask(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
        this.listeners = new ArrayList();
    }

    public final void addListener(ImageViewTarget imageViewTarget) {
        synchronized (this.listeners) {
            this.listeners.add(imageViewTarget);
        }
    }

    @Override
    public final void run() {
        boolean booleanValue = (Boolean) app.media.helper.AppUtils.executeRequest(new FileCheckRequest(this.url, this.filePath));
        if (booleanValue) {
            MultiHolder.getInstance().post(new LoadCallbackTask(this, 0));
        } else {
            MultiHolder.getInstance().post(new LoadCallbackTask(this, 1));
        }
        // Deregistering after the post lets ImageLoadExecutor.request start a new fetch for the
        // same pair once this one is done.
        synchronized (ImageLoadExecutor.pendingTasks) {
            ImageLoadExecutor.pendingTasks.remove(this);
        }

    }
}
