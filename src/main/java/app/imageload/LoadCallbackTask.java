/*
 * Runs the result of an ImageFetchTask after it is posted through MultiHolder. Mode 0, a
 * successful fetch, passes the fetch task's listeners to a BitmapLoadTask for the same url and
 * filePath. It creates and queues that task on the IO executor unless one is already pending, then
 * flags the gift entity whose icon or poster has that url. Any other mode applies each listener's
 * placeholder and drops the listeners.
 */
package app.imageload;

import app.ads3.TaskHelper;
import app.concurrent.ResourceHelper;
import app.gift.GiftManager;
import app.gift2.GiftResult;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LoadCallbackTask implements Runnable {
    public final int mode;
    public final ImageFetchTask task;

    public LoadCallbackTask(ImageFetchTask task, int mode) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ImageFetchTask mTask = this.task;

                ArrayList listeners = mTask.listeners;
                String url = mTask.url;
                String filePath = mTask.filePath;
                // Reusing a pending decode for the same pair means the file is decoded once, with
                // the new listeners merged into that task.
                BitmapLoadTask bitmapLoadTask = BitmapDecoder.findTask(url, filePath);
                if (bitmapLoadTask == null) {
                    bitmapLoadTask = new BitmapLoadTask(url, filePath);
                    bitmapLoadTask.addAllListeners(listeners);
                    synchronized (BitmapDecoder.pendingTasks) {
                        BitmapDecoder.pendingTasks.add(bitmapLoadTask);
                    }
                    // Added to pendingTasks before execute, as in ImageLoadExecutor.request, so
                    // the decode's own removal cannot run before the add.
                    ResourceHelper.getIoExecutor().execute(bitmapLoadTask);
                } else {
                    bitmapLoadTask.addAllListeners(listeners);
                }

                GiftManager giftManager = (GiftManager) GiftManager.getInstance().delegate;
                List<GiftEntity> list = new ArrayList<>(0);
                // Until GiftManager has loaded, the list stays empty and no entity is flagged.
                if (giftManager.loaded) {
                    list = ((GiftResult) giftManager.result).entities;
                }

                // Mark the gift whose image was downloaded; only an icon match is reported
                GiftEntity giftEntity = null;
                if (url != null) {
                    Iterator<GiftEntity> it = list.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        GiftEntity next = it.next();
                        // The scan stops at the first entity matching either URL, icon checked
                        // before poster. If entity A's posterUrl equals url and a later entity B's
                        // iconUrl does too, only A.posterLoaded is set and no change is notified.
                        if (url.equals(next.iconUrl)) {
                            next.iconLoaded = true;
                            giftEntity = next;
                            break;
                        } else if (url.equals(next.posterUrl)) {
                            next.posterLoaded = true;
                            break;
                        }
                    }
                }

                if (giftEntity != null) {
                    ((TaskHelper) giftManager.callback).notifyGiftChanged(giftEntity);
                    return;
                }
                return;
            }
            default: {
                ImageFetchTask imageFetchTask           = this.task;
                ArrayList                 listeners = imageFetchTask.listeners;
                Iterator                 it2     = listeners.iterator();
                while (it2.hasNext()) {
                    ImageViewTarget next = (ImageViewTarget) it2.next();
                    next.setDrawableIfTagMatches(imageFetchTask.url);
                }

                // Clearing the list releases the targets once each has had its placeholder
                // applied.
                listeners.clear();
                return;
            }
        }
    }
}
