/*
 * Checks for app updates through the Play Core AppUpdateManager and reacts to install progress.
 * The manager is created from the tracked Application on first use, and the helper registers
 * itself as the install listener at that moment. State callbacks therefore come only after
 * checkForUpdate or getAppUpdateManager has run. A downloaded update is completed at once, and the
 * pending, downloading, unknown and failed states each show a long toast.
 */
package app.update;

import android.app.Application;

import app.glue.LottieFileCache;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.MultiHolder;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

import sound.effect.equalizer.musicplayer.R;

/**
 * 应用更新帮助
 *
 */
public final class AppUpdateHelper implements InstallStateUpdatedListener {
    public AppUpdateManager appUpdateManager;

    /**
     * 开始检查更新
     *
     * @param listener 检查更新监听
     */
    public final void checkForUpdate(UpdateInfoListener listener) {
        // The result arrives asynchronously: success goes to a MultiHolder of type 13 and failure
        // goes to a LottieFileCache, and both are given the same listener.
        Task<AppUpdateInfo> task = getAppUpdateManager().getAppUpdateInfo();
        task.addOnSuccessListener(new MultiHolder(listener, 13));
        task.addOnFailureListener(new LottieFileCache(listener));
    }

    public final AppUpdateManager getAppUpdateManager() {
        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(ActivityTracker.getInstance().getApplication());
            // Registration happens only when the manager is created, so repeated calls never add
            // the listener twice.
            appUpdateManager.registerListener(this);
        }
        return appUpdateManager;
    }

    @Override
    public final void onStateUpdate(InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // The field is safe to use here, since callbacks arrive only after the manager that
            // set it has registered this listener.
            appUpdateManager.completeUpdate();
        } else if (state.installStatus() == InstallStatus.PENDING) {
            // Without a tracked Application, no toast is shown. Statuses not tested below, such as
            // installing or installed, are ignored.
            Application application = ActivityTracker.getInstance().getApplication();
            if (application != null) {
                AppUtils.showLongToast(application, R.string.app_update_pending);
            }
        } else if (state.installStatus() == InstallStatus.DOWNLOADING) {
            Application application = ActivityTracker.getInstance().getApplication();
            if (application != null) {
                AppUtils.showLongToast(application, R.string.app_update_downloading);
            }
        } else if (state.installStatus() == InstallStatus.UNKNOWN) {
            Application application = ActivityTracker.getInstance().getApplication();
            if (application != null) {
                AppUtils.showLongToast(application, R.string.app_update_download_failed);
            }
        } else if (state.installStatus() == InstallStatus.FAILED) {
            Application application = ActivityTracker.getInstance().getApplication();
            if (application != null) {
                AppUtils.showLongToast(application, R.string.update_install_failed);
            }
        }
    }
}
