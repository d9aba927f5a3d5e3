package androidx.transition;

import android.view.Window;

/**
 * A framework call of API 29 that the build moved out of its caller; the caller checks the level.
 */
public final class NavigationBarCompat {
    private NavigationBarCompat() {
    }

    /** Lets the transparent navigation bar stay transparent, with no contrast scrim. */
    public static void disableContrastEnforced(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }
}
