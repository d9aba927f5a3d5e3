package app.request;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * The screen that asks for runtime permissions: requests go out through it, and the answer comes
 * back to its onRequestPermissionsResult.
 */
public final class AdSlot {
    public final Activity activity;

    public AdSlot(Activity activity) {
        this.activity = activity;
    }

    public static AdSlot from(Activity activity) {
        return new AdSlot(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
