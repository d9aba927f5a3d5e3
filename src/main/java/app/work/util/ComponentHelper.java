package app.work.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Turns the app's own manifest components on and off by class name (WorkManager's constraint
 * proxies are package-private, so they are named, not referenced).
 */
public final class ComponentHelper {
    public static final String CONSTRAINT_PROXY = "androidx.work.impl.background.systemalarm.ConstraintProxy";

    private ComponentHelper() {
    }

    public static void setComponentEnabled(Context context, String className, boolean enabled) {
        int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, className), state, PackageManager.DONT_KILL_APP);
    }
}
