/*
 * One Runnable with two jobs, chosen by the constructor. Mode 0 lowers a LyricPanel's scrollY by 1
 * every 30 ms while the panel is attached, scrollable and its lyricText state is 5. Mode 1 times
 * an app-update check: the constructor stamps AppUpdateController.lastCheckTime, keeps a copy in
 * lastTime and posts a 5-second timeout. onUpdateInfo, installUpdate and the timeout each act only
 * while both stamps still match, so a newer check or a fired timeout makes older answers a no-op.
 * onUpdateInfo cancels the timeout and holds an early answer until 2 s have passed; installUpdate
 * then reports the result or starts the update.
 */
package app.lyric.render;

import android.os.SystemClock;
import android.widget.OverScroller;

import app.concurrent.ResourceHelper;
import app.dialog3.BaseDialog;
import app.lyric.ActivityAction;
import app.update.AppUpdateController;
import app.update.AppUpdateHelper;
import app.update.UpdateInfoListener;
import app.util.AppUtils;
import app.util.Logger;
import app.util.MultiHolder;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import sound.effect.equalizer.musicplayer.R;

/**
 * mode 0：歌词自动向上滚动；mode 1：检查应用更新，5秒未返回结果则提示无可用更新
 */
public final class LyricScrollTask implements Runnable, UpdateInfoListener {
    /**
     * A LyricPanel in mode 0 and an AppUpdateController in mode 1. run and the update methods cast to
     * that type.
     */
    public final Object target;
    public final int mode;
    /**
     * In mode 1 this is the stamp of the check this task belongs to. In mode 0 the first run sets
     * it to 1000 / text size, for example 25 for a text size of 40.
     */
    public long lastTime;

    public LyricScrollTask(LyricPanel owner) {
        mode = 0;
        target = owner;
    }

    public LyricScrollTask(AppUpdateController owner) {
        mode = 1;
        target = owner;
        // elapsedRealtime is monotonic, so the stamp cannot repeat because of a wall-clock change.
        owner.lastCheckTime = SystemClock.elapsedRealtime();
        this.lastTime = owner.lastCheckTime;
        MultiHolder.getInstance().postDelayed(this, 5000L);
    }

    public void installUpdate(AppUpdateInfo appUpdateInfo) {
        AppUpdateController tracker = (AppUpdateController) target;
        // A mismatched stamp means a newer check or the timeout has taken over this answer.
        if (tracker.lastCheckTime != lastTime || tracker.baseActivity == null) {
            return;
        }
        BaseDialog.dismissAllForActivity(tracker.baseActivity);
        if (appUpdateInfo == null) {
            AppUtils.showLongToast(tracker.baseActivity, R.string.app_update_not_available);
            return;
        }

        boolean canUpdate = false;
        // 优先灵活更新，其次立即更新
        int availableUpdate = -1;
        // availableUpdate stays -1 when neither update type is allowed, which the check below
        // treats as no update.
        if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            availableUpdate = AppUpdateType.FLEXIBLE;
        } else {
            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                availableUpdate = AppUpdateType.IMMEDIATE;
            }
        }

        // The cases are tried in order: nothing to install, still downloading, already downloaded
        // (complete it), and otherwise start the update flow.
        if (appUpdateInfo.installStatus() == InstallStatus.INSTALLED || appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE || availableUpdate == -1) {
            AppUtils.showLongToast(tracker.baseActivity, R.string.app_update_not_available);
        } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADING) {
            AppUtils.showLongToast(tracker.baseActivity, R.string.app_update_downloading);
        } else {
            AppUpdateHelper appUpdateHelper = tracker.updateListener;
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                try {
                    appUpdateHelper.getAppUpdateManager().completeUpdate();
                    canUpdate = true;
                } catch (Exception e2) {
                    boolean inCompany = Logger.inCompany;
                }
            } else {
                try {
                    // canUpdate takes the flow's result, and any exception leaves it false.
                    canUpdate = appUpdateHelper.getAppUpdateManager().startUpdateFlowForResult(appUpdateInfo, availableUpdate, tracker.baseActivity, 1059);
                } catch (Exception e3) {
                    boolean inCompany2 = Logger.inCompany;
                }
                boolean inCompany3 = Logger.inCompany;
            }
            if (!canUpdate) {
                AppUtils.showLongToast(tracker.baseActivity, R.string.update_install_failed);
            }
        }
    }

    @Override
    public void onUpdateInfo(AppUpdateInfo appUpdateInfo) {
        // Cancelling the timeout first stops it from reporting no update after an answer has
        // arrived.
        MultiHolder.getInstance().removeCallbacks(this);
        AppUpdateController tracker = (AppUpdateController) target;
        if (tracker.lastCheckTime == lastTime) {
            long elapsed = SystemClock.elapsedRealtime() - lastTime;
            // 距开始检查不足2秒时，延后处理结果
            if (elapsed < 2000) {
                // For example, an answer after 500 ms is posted again with a delay of 2000 − 500 =
                // 1500 ms.
                MultiHolder.getInstance().postDelayed(new ActivityAction(6, this, appUpdateInfo), 2000 - elapsed);
                return;
            }
            installUpdate(appUpdateInfo);
        }
    }

    @Override
    public final void run() {
        Object obj = target;
        switch (mode) {
            case 0:
                LyricPanel lyricPanel = (LyricPanel) obj;
                // Auto-scroll ends by simply not reposting once any of these conditions fails.
                if (lyricPanel.view != null && lyricPanel.scrollable && lyricPanel.lyricText.state == 5) {
                    OverScroller overScroller = lyricPanel.scroller;
                    if (overScroller != null && !overScroller.isFinished()) {
                        // A running scroller animation is stopped before the manual 1-step move.
                        lyricPanel.scroller.abortAnimation();
                    }
                    // At minScrollY the clamp keeps scrollY unchanged, so the task keeps reposting
                    // without moving.
                    lyricPanel.scrollY = ResourceHelper.clampFloat(lyricPanel.scrollY - 1.0f, lyricPanel.minScrollY, lyricPanel.maxScrollY);
                    lyricPanel.updateScroll();
                    if (lastTime == 0) {
                        lastTime = (long) (1000.0f / lyricPanel.textPaint.getTextSize());
                    }
                    lyricPanel.view.postDelayed(this, 30L);
                }
                return;
            default:
                AppUpdateController tracker = (AppUpdateController) obj;
                // A positive stamp equal to this task's copy means no answer has arrived yet for this
                // check. Resetting it to 0 makes a late answer fail the lastTime comparison, so it is dropped.
                if (tracker.lastCheckTime > 0 && tracker.lastCheckTime == lastTime) {
                    boolean inCompany = Logger.inCompany;
                    tracker.lastCheckTime = 0;
                    BaseDialog.dismissAll();
                    AppUtils.showLongToast(tracker.baseActivity, R.string.app_update_not_available);
                    return;
                }
                return;
        }
    }
}
