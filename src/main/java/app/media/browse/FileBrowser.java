/*
 * Holds the file browser's state: the root entry being shown, the latest load task, and the scroll
 * position saved on that root. buildRootList makes a synthetic "/" root whose children are the
 * storage volumes, then starts a load of it. loadFolder enables the earlier task's cancel token
 * and queues a new DirectoryLoadTask on the shared I/O executor. That task posts its result back
 * through the main-looper handler. A storage change rebuilds the root list using the tracked
 * application.
 */
package app.media.browse;

import android.app.Application;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.coordinatorlayout.widget.ListOrder;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.concurrent.ResourceHelper;
import app.gift.CallbackAdapter;
import app.storage.StorageObserver;
import app.util.ActivityTracker;
import app.util.Logger;

import com.bumptech.glide.CommonHelpers;

import com.prisario.music.activity.base.BaseActivity;

import storage.StorageVolumeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import sound.effect.equalizer.musicplayer.R;

public final class FileBrowser implements StorageObserver {
    public FileEntry currentRoot;
    public BaseActivity activity;
    /**
     * The most recent load started; when a newer one begins, only this task's cancel token is
     * enabled.
     */
    public DirectoryLoadTask loadTask;
    public CallbackAdapter scrollState;
    public final CommonHelpers entryFactory;
    public final ListOrder comparator;
    public final ThreadPoolExecutor executor;
    public final Handler handler;

    public FileBrowser(CommonHelpers entryFactory) {
        this.entryFactory = entryFactory;
        this.comparator = new ListOrder(7);
        this.executor = ResourceHelper.getIoExecutor();
        // Bound to the main looper, so results posted by DirectoryLoadTask run on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onStorageChanged() {
        Application application = ActivityTracker.getInstance().getApplication();
        // With no tracked application, the current root list stays as it is.
        if (application != null) {
            buildRootList(application);
        }
    }

    public final void saveScrollState(LinearLayoutManager linearLayoutManager) {
        int position;
        int top;
        // The first attached child gives both the adapter position and its pixel top, and with no
        // children both fall back to 0. The values are stored on currentRoot, so buildRootList
        // must have run first.
        View childAt = linearLayoutManager.getChildAt(0);
        if (childAt != null) {
            position = linearLayoutManager.getPosition(childAt);
            top = childAt.getTop();
        } else {
            position = 0;
            top = 0;
        }
        if (Logger.inCompany) {
        }
        this.currentRoot.scrollPosition = position;
        this.currentRoot.scrollOffset = top;
    }

    public final void loadFolder(FileEntry folder, boolean useExisting) {
        if (this.loadTask != null) {
            // Enabling the token stops the old task only if its run has not yet passed the initial
            // check; the task is not interrupted.
            this.loadTask.cancelToken.enable();
        }
        // The current root is recorded as previous at the moment the load starts.
        this.loadTask = new DirectoryLoadTask(this, this.currentRoot, folder, useExisting);
        this.executor.execute(this.loadTask);
    }

    public final void buildRootList(ContextWrapper contextWrapper) {
        List storagePaths = StorageVolumeHelper.listVolumes(contextWrapper);
        int size = storagePaths.size();
        FileEntry fileEntry = new FileEntry(null);
        fileEntry.setPath("/");
        // The root is marked loaded, so DirectoryLoadTask posts these volume children directly
        // without listing "/" on disk.
        fileEntry.isLoaded = true;
        fileEntry.isFolder = true;
        fileEntry.setName(contextWrapper.getString(R.string.music_directory));
        ArrayList arrayList = new ArrayList<>(size);
        synchronized (fileEntry) {
            fileEntry.children = arrayList;
        }
        for (int i = 0; i < storagePaths.size(); i++) {
            String storagePath = (String) storagePaths.get(i);
            FileEntry storageEntry = new FileEntry(fileEntry);
            storageEntry.setPath(storagePath);
            // Volumes are named by index: 0 is internal storage, 1 is the SD card, and later ones
            // add a number. For example, i = 2 gives the sd_card string followed by 1, and i = 3
            // gives it followed by 2.
            if (i == 0) {
                storageEntry.setName(contextWrapper.getString(R.string.internal_storage));
            } else if (i == 1) {
                storageEntry.setName(contextWrapper.getString(R.string.sd_card));
            } else {
                storageEntry.setName(contextWrapper.getString(R.string.sd_card) + (i - 1));
            }
            // Only the first volume gets the internal-storage icon; all others get the SD card
            // icon.
            if (i == 0) {
                storageEntry.iconRes = R.drawable.vector_internal_storage;
            } else {
                storageEntry.iconRes = R.drawable.vector_sd_card;
            }
            arrayList.add(storageEntry);
        }
        // The new root becomes current before loading, so the task records the new root itself as
        // previous.
        this.currentRoot = fileEntry;
        loadFolder(fileEntry, false);
    }
}
