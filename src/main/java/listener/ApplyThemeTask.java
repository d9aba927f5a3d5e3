package listener;

import app.event.progress.DataHelper;
import app.event.progress.ThemeManager;
import app.theme.CustomTheme;
import app.util.AppUtils;

import com.prisario.music.activity.ActivityThemeSelect;

import sound.effect.equalizer.musicplayer.R;

/**
 * Makes the chosen theme the app's theme (saved, and every screen re-skinned) and marks it as the
 * one in use on the theme screen, once its pictures load. The change is applied on the main thread.
 */
public final class ApplyThemeTask implements Runnable {
    public final ActivityThemeSelect activity;
    public final CustomTheme theme;
    public final int kind;

    public ApplyThemeTask(ActivityThemeSelect activity, CustomTheme theme, int kind) {
        this.activity = activity;
        this.theme = theme;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The theme's pictures load here, off the main thread, as the other apply paths do.
        if (!theme.isAvailable(activity)) {
            AppUtils.showLongToast(activity, R.string.failed);
            return;
        }
        activity.runOnUiThread(() -> {
            ((ThemeManager) DataHelper.getInstance().delegate).setTheme(theme, true);
            activity.showThemeState(theme);
        });
    }
}
