/*
 * Applies download start, progress and finish events to one UI target chosen by type: 0 means a
 * DownloadProgressView, and any other value an ActivityThemeSelect. An event is applied only when
 * its URL matches the download the target currently shows, so events for other downloads are
 * ignored. On the theme screen, start locks page swiping and finish unlocks it.
 */
package download2;

import android.app.Activity;
import android.view.KeyEvent;

import app.theme.CustomTheme;
import app.util.AppUtils;

import com.prisario.music.activity.ActivityThemeSelect;
import com.prisario.music.model.download.DownloadProgressView;

import sound.effect.equalizer.musicplayer.R;

public final class DownloadCallback {

    /**
     * Cast on every event to the class that type selects, so a mismatched pair throws
     * ClassCastException.
     */
    public final KeyEvent.Callback target;
    public final int type;

    public DownloadCallback(KeyEvent.Callback target, int type) {
        this.type = type;
        this.target = target;
    }

    public boolean isCurrentTask(String url) {
        // False when the view has no task; otherwise the URLs are compared with
        // AppUtils.objectEquals.
        CustomTheme task = ((DownloadProgressView) target).task;
        return task != null && AppUtils.objectEquals(url, task.url);
    }

    public final void onStart(String url) {
        switch (type) {
            case 0:
                if (isCurrentTask(url)) {
                    DownloadProgressView progress = (DownloadProgressView) target;
                    progress.setState(2);
                    progress.setProgress(0f);
                }
                break;
            case 1:
            default:
                ActivityThemeSelect activity = (ActivityThemeSelect) target;
                CustomTheme customTheme = activity.currentTheme;
                if (customTheme != null && AppUtils.objectEquals(customTheme.url, url)) {
                    activity.themeFlipper.setDisplayedChild(2);
                    activity.themeViewPager.setNoScroll(true);
                    activity.downloadButton.setText("0%");
                    activity.downloadProgress.setProgress(0);
                }
                break;
        }
    }

    public final void onProgress(String url, long current, long total) {
        switch (type) {
            case 0:
                if (isCurrentTask(url)) {
                    DownloadProgressView progress = (DownloadProgressView) target;
                    progress.setState(2);
                    // Progress is a fraction, so 512 of 2048 gives 0.25. Float division means a
                    // total of 0 gives NaN when current is 0 and Infinity otherwise.
                    progress.setProgress(current / (float) total);
                }
                break;
            default:
                ActivityThemeSelect activity = (ActivityThemeSelect) target;
                CustomTheme customTheme = activity.currentTheme;
                if (customTheme != null && AppUtils.objectEquals(customTheme.url, url)) {
                    activity.themeFlipper.setDisplayedChild(2);
                    // The percent is truncated, not rounded: 1023 of 2048 is 49.95, shown as 49%.
                    int percent = (int) (current / (float) total * 100);
                    activity.downloadButton.setText(percent + "%");
                    activity.downloadProgress.setProgress(percent);
                }
                break;
        }
    }

    /**
     * State 0 reports success and state 1 failure, each with a toast; any other state opens the
     * update dialog.
     */
    public final void onFinished(int state, String url) {
        switch (type) {
            case 0:
                if (isCurrentTask(url)) {
                    DownloadProgressView progress = (DownloadProgressView) target;
                    if (state == 0) {
                        progress.setState(3);
                        AppUtils.showLongToast(progress.getContext(), R.string.download_succeed);
                    } else if (state == 1) {
                        progress.setState(0);
                        AppUtils.showLongToast(progress.getContext(), R.string.download_failed);
                    } else {
                        progress.setState(0);
                        // The view's context must be an Activity for this dialog.
                        app.util2.AppUtils.showUpdateDialog((Activity) progress.getContext());
                    }
                }
                break;
            case 1:
            default:
                ActivityThemeSelect activity = (ActivityThemeSelect) target;
                CustomTheme customTheme = activity.currentTheme;
                if (customTheme != null && AppUtils.objectEquals(customTheme.url, url)) {
                    // Swiping is re-enabled for every outcome before the branch.
                    activity.themeViewPager.setNoScroll(false);
                    if (state == 0 || state == 1) {
                        AppUtils.showLongToast(activity, state == 0 ? R.string.download_succeed : R.string.download_failed);
                        // Only success and failure refresh the shown theme; other states show the
                        // update dialog without a refresh.
                        activity.showThemeState(activity.currentTheme);
                    } else {
                        app.util2.AppUtils.showUpdateDialog(activity);
                    }
                }
                break;
        }
    }
}
