/*
 * Holds the active theme for subclasses that say how to build the default and custom themes and
 * how to react when the theme changes or is saved. getTheme builds the custom theme lazily,
 * setTheme replaces it under the same lock, and applyTheme falls back to the default theme when
 * the current one is not available.
 */
package app.event.progress;

import android.content.Context;

import app.concurrent.ResourceHelper;
import app.util.MultiHolder;

public abstract class ThemeManager {

    public final Object lock = new Object();
    /**
     * Volatile so the unlocked null check in getTheme sees a theme set by another thread.
     */
    public volatile BaseThemeStyle cachedTheme;
    // 为 true 时，applyTheme 先尝试重新创建自定义主题
    public boolean pendingSwitch;

    public final BaseThemeStyle getTheme() {
        // Double-checked: the lock is taken only while no theme is cached, and the second check
        // stops two threads from both building one.
        if (this.cachedTheme == null) {
            synchronized (lock) {
                if (this.cachedTheme == null) {
                    this.cachedTheme = this.createCustomTheme();
                }
            }
        }
        return this.cachedTheme;
    }

    public final void applyTheme(Context context) {
        if (this.pendingSwitch) {
            BaseThemeStyle theme = this.createCustomTheme();
            if (theme.isAvailable(context)) {
                this.setTheme(theme, false);
                return;
            }
        }
        BaseThemeStyle theme = this.getTheme();
        if (!theme.isAvailable(context)) {
            // 当前主题资源不可用，尝试切换默认主题
            theme = this.createDefaultTheme();
            if (theme.isAvailable(context)) {
                // The switch is done by a kind 0 task, directly on the main thread or posted from
                // any other thread.
                BackgroundTask task = new BackgroundTask(0, this, theme);
                if (ResourceHelper.isMainThread()) {
                    task.run();
                    return;
                }
                MultiHolder.getInstance().post(task);
            }
        }
    }

    final public void setTheme(BaseThemeStyle theme, boolean persist) {
        synchronized (lock) {
            cachedTheme = theme;
            // 应用新主题后不再需要切换
            pendingSwitch = false;
        }
        if (persist) onThemeSaved(theme);
        onThemeChanged(theme);
    }

    public abstract BaseThemeStyle createDefaultTheme();

    public abstract ViewActionListener createOverlay();

    public abstract BaseThemeStyle createCustomTheme();

    public abstract void onThemeChanged(BaseThemeStyle themeStyle);

    public abstract void onThemeSaved(BaseThemeStyle themStyle);
}
