package androidx.transition;

import android.view.Window;

/**
 * A framework call of API 29 that the build moved out of its caller; the caller checks the level.
 */
public final class r0_2 {
    private r0_2() {
    }

    /** Lets the transparent navigation bar stay transparent, with no contrast scrim. */
    public static void q(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }
}
