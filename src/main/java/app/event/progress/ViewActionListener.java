/*
 * Applies a theme spec to one view; returning true makes dispatchToHandler skip the overlay.
 */
package app.event.progress;

import android.view.View;

public interface ViewActionListener {
    boolean apply(BaseThemeStyle currentTheme, Object targetTheme, View v);
}
