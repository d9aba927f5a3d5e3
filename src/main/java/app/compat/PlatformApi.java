package app.compat;

import android.os.Build;

/**
 * The API level the app runs on, as ViewEffectHelper.addSuppressedSafely checks it.
 */
public final class PlatformApi {
    public static final Integer apiLevel = Build.VERSION.SDK_INT;
}
