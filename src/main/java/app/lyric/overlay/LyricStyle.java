/*
 * Holds the floating lyric settings that LyricOverlay loads from preferences and LyricFloatView
 * reads. getHeightRatio resolves the vertical position ratio, filling in a value when none is
 * stored.
 */
package app.lyric.overlay;

import android.app.Application;

import app.util.ActivityTracker;
import app.util.AppUtils;

public final class LyricStyle {
    public boolean clickable;
    public boolean enabled;
    public int gravity;
    public boolean showPaused;
    public float alpha;
    public float fontSize;
    public float heightRatio;
    public float xRatio;
    public float widthRatio;
    public int textColor;
    public int contentType;

    public final float getHeightRatio() {
        float hr = this.heightRatio;
        // A negative ratio counts as unset. It becomes the status bar height divided by the screen
        // height less (fontSize + 8) dp, or 0 when there is no application yet.
        if (hr < 0.0f) {
            Application application = ActivityTracker.getInstance().getApplication();
            if (application == null) {
                return 0.0f;
            }
            float screenHeight = AppUtils.getScreenHeight(application) - AppUtils.dpToPx(application, this.fontSize + 8.0f);
            hr = AppUtils.getStatusBarHeight(application) / screenHeight;
        }
        return hr;
    }
}
