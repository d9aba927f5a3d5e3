/*
 * An empty theme style that DefaultProvider returns for both its themes.
 */
package app.event.progress;

public final class DefaultHandler extends BaseThemeStyle {

    public DefaultHandler() {
    }
}
