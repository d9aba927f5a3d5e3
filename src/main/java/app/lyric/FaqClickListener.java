/*
 * Routes the FAQ screen's back and feedback buttons through one listener class, with the action
 * given at construction choosing which.
 */
package app.lyric;

import android.content.Intent;
import android.view.View;

import com.prisario.music.activity.ActivityFaq;
import com.prisario.music.activity.ActivityFeedback;

import app.util.AppUtils;

/**
 * The FAQ screen's buttons: 0 back, 1 opens the feedback screen, as the settings' feedback row
 * does.
 */
public final class FaqClickListener implements View.OnClickListener {
    public final ActivityFaq activity;
    public final int action;

    public FaqClickListener(ActivityFaq activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 0) {
            activity.onBackPressed();
        } else {
            // Every action value other than 0, not only 1, lands here and starts ActivityFeedback
            // through startActivitySafely.
            AppUtils.startActivitySafely(activity, new Intent(activity, ActivityFeedback.class));
        }
    }
}
