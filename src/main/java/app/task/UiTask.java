/*
 * Runnable that carries out one UI step chosen by mode, reading target and flag differently in
 * each. Mode 0 reports BulkTask's playlist add, 1 calls ViewUtils.showKeyboard on a view, 2 ends
 * an artwork download, 3 switches dragging on or off for a CoordinatorLayout's children, and 4
 * passes a result to a rate dialog's callback. Callers post it, for example through runOnUiThread.
 */
package app.task;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.internal.ViewUtils;
import com.prisario.music.activity.ActivityArtworkSearch;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.view.behavior.DragViewBehavior;
import com.prisario.music.view.behavior.FixScrollingFooterBehavior;

import sound.effect.equalizer.musicplayer.R;

import app.appbar.LockedDragCallback;
import app.dialog.ArtworkDownloadDialog;
import app.dialog3.BaseDialog;
import app.panel.ActionRunnable;
import app.rate.RateDialog;
import app.ui.music.MusicIndexController;
import app.util.AppUtils;

public final class UiTask implements Runnable {
    public final Object target;
    public final boolean flag;
    public final int mode;

    public UiTask(int mode, Object target, boolean flag) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        boolean flag = this.flag;
        switch (this.mode) {
            case 0:
                MusicIndexController controller = (MusicIndexController) this.target;
                // flag is the DAO's add result: true shows the success string, false the message
                // that the list already contains the music.
                AppUtils.showLongToast((ActivityEdit) controller.hostView, flag ? R.string.succeed : R.string.list_contains_music);
                BaseDialog.dismissAll();
                return;
            case 1:
                ViewUtils.showKeyboard((View) this.target, flag);
                return;
            case 2:
                ArtworkDownloadDialog dialog = (ArtworkDownloadDialog) this.target;
                // The pending timeout is cancelled first on both paths, so it cannot act once the
                // download has ended.
                dialog.saveButton.removeCallbacks(dialog.timeoutTask);
                if (flag) {
                    dialog.progressBar.setVisibility(View.GONE);
                    dialog.saveButton.setEnabled(true);
                    return;
                } else {
                    ActivityArtworkSearch activityArtworkSearch = (ActivityArtworkSearch) dialog.activity;
                    activityArtworkSearch.toastView.setVisibility(View.VISIBLE);
                    View view = activityArtworkSearch.toastView;
                    ActionRunnable actionRunnable = activityArtworkSearch.retryAction;
                    // Any earlier pending retryAction is removed before posting, so only one is
                    // queued, 2000 ms after this failure.
                    view.removeCallbacks(actionRunnable);
                    activityArtworkSearch.toastView.postDelayed(actionRunnable, 2000L);
                    // dismissAllowingStateLoss does not throw if the activity has already saved
                    // its state.
                    dialog.dismissAllowingStateLoss();
                    return;
                }
            case 3:
                // For each child, flag true enables dragging and false locks it, handled per
                // behaviour type.
                for (int index = 0; index < ((CoordinatorLayout) this.target).getChildCount(); index++) {
                    View childAt = ((CoordinatorLayout) this.target).getChildAt(index);
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) childAt.getLayoutParams();
                    CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
                    if (behavior instanceof AppBarLayout.Behavior) {
                        ((AppBarLayout.Behavior) behavior).setDragCallback(flag ? null : new LockedDragCallback());
                    } else if (behavior instanceof DragViewBehavior) {
                        ((DragViewBehavior) behavior).setDragEnable(flag);
                    } else if (behavior instanceof FixScrollingFooterBehavior) {
                        ((FixScrollingFooterBehavior) behavior).setDragEnable(flag);
                    } else if (behavior instanceof AppBarLayout.ScrollingViewBehavior) {
                        // A ScrollingViewBehavior is swapped for a DragViewBehavior, so on later
                        // runs this child takes the DragViewBehavior branch instead.
                        DragViewBehavior dragViewBehavior = new DragViewBehavior();
                        dragViewBehavior.setDragEnable(flag);
                        layoutParams.setBehavior(dragViewBehavior);
                    }
                    // When locking, app bars are expanded at once without animation.
                    if (!flag && (childAt instanceof AppBarLayout)) {
                        ((AppBarLayout) childAt).setExpanded(true, false);
                    }
                }
                return;
            default:
                ((RateDialog) this.target).callback.onResult(flag);
                return;
        }
    }

    /**
     * Fixes mode 4, so run() passes flag to the rate dialog's callback.
     */
    public UiTask(RateDialog rateDialog, boolean cancel, boolean flag) {
        this.mode = 4;
        this.target = rateDialog;
        this.flag = flag;
    }
}
