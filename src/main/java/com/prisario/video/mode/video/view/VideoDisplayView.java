/*
 * Builds one status line from the display settings and refreshes it once a second while the view
 * is shown and attached. run() is both the refresh and the timer. Each call drops any pending post
 * of itself, writes the text, moves the view to the top or bottom of a FrameLayout parent, and
 * then posts itself again one second later. Becoming visible or attached starts the loop, and
 * becoming hidden or detached ends it.
 */
package com.prisario.video.mode.video.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.media.tasks.PlaybackManager;
import app.settings2.VideoSettings;
import app.util3.AppHelper;

/**
 * The line shown over the video while the controls are hidden: the remaining time, the clock and
 * the battery level, each as the playback display settings ask, at the top or the bottom.
 */
public class VideoDisplayView extends AppCompatTextView implements Runnable {

    public VideoDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(0xFFFFFFFF);
        setGravity(Gravity.END);
    }

    @Override
    public void run() {
        // Dropping the pending post first keeps a single loop running, even though the visibility
        // and attach callbacks also call run().
        removeCallbacks(this);
        // Returning without reposting is what stops the loop; onVisibilityChanged or
        // onAttachedToWindow starts it again.
        if (getVisibility() != View.VISIBLE || !isAttachedToWindow()) {
            return;
        }
        SharedPreferences prefs = VideoSettings.getInstance().prefs;
        StringBuilder text = new StringBuilder();
        if (prefs.getBoolean("video_setting_display_show_remaining", false)
                && PlaybackManager.getInstance().getCurrentItem() != null) {
            text.append(AppHelper.formatDuration(PlaybackManager.getInstance().getCurrentItem().albumId
                    - PlaybackManager.getInstance().player.getPlaybackPosition()));
        }
        if (prefs.getBoolean("video_setting_display_show_current_time", false)) {
            // Parts are joined by two spaces, added only after a part already written, so with
            // every setting off the text is empty.
            text.append(text.length() > 0 ? "  " : "").append(DateFormat.format("HH:mm", System.currentTimeMillis()));
        }
        if (prefs.getBoolean("video_setting_display_show_battery", false)) {
            // A null receiver only reads the last sticky battery broadcast; when there is none,
            // the level stays -1 and the battery part is left out.
            Intent battery = getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            if (level >= 0) {
                text.append(text.length() > 0 ? "  " : "").append(level).append('%');
            }
        }
        setText(text);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            int gravity = prefs.getBoolean("video_setting_display_show_top", true) ? Gravity.TOP : Gravity.BOTTOM;
            // The layout params are reset only when the side changes, so the per-second refresh
            // does not request a new layout each time.
            if (((FrameLayout.LayoutParams) params).gravity != gravity) {
                ((FrameLayout.LayoutParams) params).gravity = gravity;
                setLayoutParams(params);
            }
        }
        postDelayed(this, 1000L);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        run();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        run();
    }

    @Override
    public void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
