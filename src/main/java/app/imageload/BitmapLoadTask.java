/*
 * Decodes the file at filePath into a Bitmap on a worker thread and posts the outcome through
 * MultiHolder. On success it posts a TaskRunnable with code 14 that carries this task and the
 * bitmap, and on failure an app.dialog.TaskRunnable with code 8. Listeners added with addListener
 * or addAllListeners stay on this task, so the posted runnable reaches them through it.
 */
package app.imageload;

import android.graphics.Bitmap;

import app.task.TaskRunnable;
import app.util.MultiHolder;

import java.util.ArrayList;

public final class BitmapLoadTask implements Runnable {
    public final String filePath;
    public final ArrayList listeners;
    public final String url;

    public BitmapLoadTask(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
        this.listeners = new ArrayList();
    }

    public final void addListener(ImageViewTarget target) {
        synchronized (this.listeners) {
            listeners.add(target);
        }
    }

    public final void addAllListeners(ArrayList target) {
        synchronized (this.listeners) {
            this.listeners.addAll(target);
        }
    }

    @Override
    public final void run() {
        Bitmap bitmap = BitmapDecoder.decodeBitmap(this.url, this.filePath);
        if (bitmap != null) {
            MultiHolder.getInstance().post(new TaskRunnable(14, this, bitmap));
        } else {
            MultiHolder.getInstance().post(new app.dialog.TaskRunnable(this, 8));
        }

        // Removal comes after posting, so until then BitmapDecoder.findTask keeps returning this
        // task for the same url and filePath instead of letting a duplicate decode start.
        synchronized (BitmapDecoder.pendingTasks) {
            BitmapDecoder.pendingTasks.remove(this);
        }

    }
}
