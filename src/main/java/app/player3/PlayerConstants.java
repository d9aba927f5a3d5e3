/*
 * initialMode is fixed at 0; loading the class also reads the show_quality_logo preference without
 * keeping its value.
 */
package app.player3;

import app.util2.Preferences;

public abstract class PlayerConstants {
    public static final int initialMode;

    static {
        initialMode = 0;
        Preferences.getInstance().getBoolean("show_quality_logo", false);
    }
}
