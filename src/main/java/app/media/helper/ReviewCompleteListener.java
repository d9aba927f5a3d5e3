package app.media.helper;

import android.app.Activity;
import android.os.SystemClock;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.util.AppUtils;

/**
 * Runs when the in-app review flow ends. A flow that ended within a second showed no review
 * card (Play limits how often it appears), so the store page opens instead.
 */
public final class ReviewCompleteListener implements OnCompleteListener {
    public final long startTime;
    public final boolean showLater;
    public final Activity activity;

    public ReviewCompleteListener(long startTime, boolean showLater, Activity activity) {
        this.startTime = startTime;
        this.showLater = showLater;
        this.activity = activity;
    }

    @Override
    public void onComplete(Task task) {
        if (SystemClock.elapsedRealtime() - startTime < 1000L && !activity.isFinishing()) {
            AppUtils.openRatePage(activity);
        }
    }
}
