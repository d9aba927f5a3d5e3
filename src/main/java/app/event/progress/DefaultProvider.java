/*
 * A do-nothing theme manager: its change and save callbacks are empty, both theme factories return
 * a fresh DefaultHandler, and createOverlay returns null, so DataHelper styles a view only through
 * a custom listener when this provider is in use.
 */
package app.event.progress;

public final class DefaultProvider extends ThemeManager {

    @Override // app.event.progress.ThemeManager
    public void onThemeChanged(BaseThemeStyle theme) {
    }

    @Override // app.event.progress.ThemeManager
    public void onThemeSaved(BaseThemeStyle theme) {
    }

    @Override // app.event.progress.ThemeManager
    public BaseThemeStyle createDefaultTheme() {
        return new DefaultHandler();
    }

    @Override // app.event.progress.ThemeManager
    public BaseThemeStyle createCustomTheme() {
        return new DefaultHandler();
    }

    @Override // app.event.progress.ThemeManager
    public ViewActionListener createOverlay() {
        return null;
    }
}
