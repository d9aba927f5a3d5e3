package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the maker's library class com.lb.library.AndroidUtil: starts and ends activities.
 */
public final class AndroidUtil {
    private AndroidUtil() {
    }

    /** Starts the activity class; a context that is not an activity starts it in a new task. */
    public static void start(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Finishes the activity. */
    public static void end(Activity activity) {
        activity.finish();
    }
}
