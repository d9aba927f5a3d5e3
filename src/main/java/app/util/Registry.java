/*
 * Static string-keyed holder for passing objects between components, plus the PendingIntent flags
 * for the running Android version.
 */
package app.util;

import android.app.PendingIntent;
import android.os.Build;

import java.util.HashMap;

public abstract class Registry {

    public static final HashMap entries = new HashMap<>();

    public static void register(Object value, String key) {
        entries.put(key, value);
    }

    public static int getPendingIntentFlags() {
        // From Android 12 a PendingIntent must state its mutability, so these flags mark it
        // immutable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            return PendingIntent.FLAG_UPDATE_CURRENT;
        }
    }

    /**
     * With once true the entry is removed as it is read, so a second take returns null.
     */
    public static Object take(String key, boolean once) {
        return once ? entries.remove(key) : entries.get(key);
    }

}
