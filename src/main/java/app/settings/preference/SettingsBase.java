/*
 * Common base for settings presenters: keeps the hosting activity and offers empty lifecycle,
 * event, theme and refresh hooks that subclasses override as needed.
 */
package app.settings.preference;

import app.event.progress.BaseThemeStyle;

import com.prisario.music.activity.base.BaseActivity;

public abstract class SettingsBase {
    public final BaseActivity activity;

    public SettingsBase(BaseActivity activity) {
        this.activity = activity;
    }

    public void onEvent(Object event) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onThemeChanged(BaseThemeStyle themeStyle) {
    }

    public void refreshState() {
    }
}
