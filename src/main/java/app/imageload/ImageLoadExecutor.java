/*
 * Removes duplicate network image fetches. request looks for a pending ImageFetchTask with the
 * same url and filePath and attaches the target to it if one is found. Otherwise it registers a
 * new task in pendingTasks and runs it on the shared network image executor. The task removes
 * itself from pendingTasks when it finishes.
 */
package app.imageload;

import app.concurrent.ResourceHelper;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class ImageLoadExecutor {
    public static final ThreadPoolExecutor executor = ResourceHelper.getNetImageExecutor();
    public static final ArrayList pendingTasks = new ArrayList();

    /**
     * Matches on both filePath and url under the list lock; the first match wins, and null means
     * no fetch is pending for the pair.
     */
    public static ImageFetchTask findTask(String url, String filePath) {
        synchronized (pendingTasks) {
            Iterator it = pendingTasks.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ImageFetchTask imageFetchTask = (ImageFetchTask) it.next();
                if (AppUtils.objectEquals(filePath, imageFetchTask.filePath) && AppUtils.objectEquals(url, imageFetchTask.url)) {
                    return imageFetchTask;
                }
            }
            return null;
        }
    }

    public static void request(ImageViewTarget target, String url, String filePath) {
        ImageFetchTask imageFetchTask = findTask(url, filePath);
        if (imageFetchTask == null) {
            imageFetchTask = new ImageFetchTask(url, filePath);
            if (target != null) {
                imageFetchTask.addListener(target);
            }

            // The task is registered before execute, so its removal at the end of run can never
            // happen before the add and leave a stale entry.
            synchronized (pendingTasks) {
                pendingTasks.add(imageFetchTask);
            }

            ImageLoadExecutor.executor.execute(imageFetchTask);
        } else if (target != null) {
            imageFetchTask.addListener(target);
        }
    }
}
