package app.intent;

import android.content.Context;
import android.content.Intent;

/**
 * Starts an activity and tells whether it could be started, so a caller can fall back to another
 * page.
 */
public final class IntentLauncher {

    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
