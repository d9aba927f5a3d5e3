package listener;

import app.event.progress.DataHelper;
import app.event.progress.ThemeManager;
import app.theme.CustomTheme;

import com.prisario.music.activity.ActivityThemeSelect;

/**
 * Makes the chosen theme the app's theme (saved, and every screen re-skinned) and marks it as the
 * one in use on the theme screen. The change is applied on the main thread.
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
        activity.runOnUiThread(() -> {
            ((ThemeManager) DataHelper.getInstance().delegate).setTheme(theme, true);
            activity.showThemeState(theme);
        });
    }
}
