/*
 * Seek-step indicator: fast forward when mode is 0 and rewind for any other mode. Each step() call
 * attaches the view, adds one step of 10000 to a base position, shows the total offset as text
 * with an animated icon, and returns false once the offset reaches the item's end or start.
 * pendingSync marks that baseTime must be re-read from the player at the next step. hideTask is
 * assigned from outside, removed when the base is kept and reposted on each step, so it runs after
 * the last step of a burst.
 */
package video.overlay;

import app.equalizer.BackgroundTask;
import app.media.tasks.PlaybackManager;
import app.util.AppUtils;
import app.util3.AppHelper;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mediaplayer.view.OvalOverlayLeftView;
import com.prisario.mediaplayer.view.OvalOverlayRightView;
import com.prisario.video.activity.VideoPlayActivity;

import app.event.progress.BaseThemeStyle;

import sound.effect.equalizer.musicplayer.R;

public final class SeekOverlay extends BaseOverlay {
    /**
     * 0 selects the fast-forward layout and logic; every other value selects rewind.
     */
    public final int mode;
    public View contentView;
    public TextView timeText;
    public ImageView iconView;
    public View overlayView;
    public AnimationDrawable animation;
    /**
     * Steps in the current burst; the offset shown is 10000 times this count.
     */
    public int stepCount;
    /**
     * Player position read when a burst starts; every offset is measured from it.
     */
    public long baseTime;
    /**
     * True when baseTime is stale and must be re-read from the player at the next step.
     */
    public boolean pendingSync;
    public Runnable hideTask;

    public SeekOverlay(VideoPlayActivity activity, int mode) {
        super(activity);
        this.mode = mode;
    }

    @Override
    public final boolean apply(BaseThemeStyle theme, Object tag, View view) {
        return false;
    }

    @Override
    public final View createView() {
        // Both branches fill the same fields, so step() works with either layout; only the oval
        // view's class differs.
        switch (mode) {
            case 0:
                contentView = activity.getLayoutInflater().inflate(R.layout.video_layout_video_overlay_fast_forward, null);
                timeText = contentView.findViewById(R.id.fast_forward_time_text);
                iconView = contentView.findViewById(R.id.fast_forward_image);
                overlayView = (OvalOverlayRightView) contentView.findViewById(R.id.oval_over_view);
                // The icon background must be an AnimationDrawable in both layouts, or this cast
                // fails.
                animation = (AnimationDrawable) iconView.getBackground();
                break;
            default:
                contentView = activity.getLayoutInflater().inflate(R.layout.video_layout_video_overlay_rewind, null);
                timeText = contentView.findViewById(R.id.rewind_time_text);
                iconView = contentView.findViewById(R.id.rewind_image);
                overlayView = (OvalOverlayLeftView) contentView.findViewById(R.id.oval_over_view);
                animation = (AnimationDrawable) iconView.getBackground();
                break;
        }
        return contentView;
    }

    @Override
    public final boolean isTouchable() {
        // False means BaseOverlay.show() attaches no touch listener to this view.
        return false;
    }

    @Override
    public final Drawable createBackground() {
        // Transparent in place of the dark rounded base background.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public final void show() {
        throw null;
    }

    public final boolean step() {
        switch (mode) {
            case 0: {
                super.show();
                // 设置渐隐效果
                ((OvalOverlayRightView) overlayView).setAlpha(1f);
                boolean reset = pendingSync;
                BackgroundTask task = (BackgroundTask) hideTask;
                boolean success = true;
                // After a reset the base is re-read and nothing is removed; otherwise the pending
                // task is removed so it can be reposted below.
                if (reset) {
                    pendingSync = false;
                    baseTime = PlaybackManager.getInstance().player.getPlaybackPosition();
                } else if (task != null) {
                    contentView.removeCallbacks(task);
                }
                // 更新次数
                stepCount++;
                // 设置图标显示文字
                long targetTime = baseTime + 10000 * stepCount;
                String hint;
                // The current item's albumId serves as the end position here. Example: base 50000
                // and end 55000 make the first target 60000, so the hint shows the remaining 5000,
                // the count resets and pendingSync forces a fresh base next time.
                if (targetTime >= PlaybackManager.getInstance().getCurrentItem().albumId) {
                    long offset = PlaybackManager.getInstance().getCurrentItem().albumId - baseTime;
                    hint = "[+" + AppHelper.formatDuration(offset) + "]";
                    AppUtils.showLongToast(activity, R.string.video_play_fast_end);
                    stepCount = 0;
                    pendingSync = true;
                    success = false;
                } else {
                    hint = "[+" + AppHelper.formatDuration(10000 * stepCount) + "]";
                }
                // 显示文字
                timeText.setText(hint);
                // 开始动画
                if (animation != null) {
                    animation.start();
                }
                // Forward waits 600 before the task runs; rewind waits 500.
                contentView.postDelayed(task, 600L);
                return success;
            }
            default: {
                super.show();
                // 设置渐隐效果
                ((OvalOverlayLeftView) overlayView).setAlpha(1f);
                boolean reset = pendingSync;
                BackgroundTask task = (BackgroundTask) hideTask;
                boolean success = true;
                if (reset) {
                    pendingSync = false;
                    baseTime = PlaybackManager.getInstance().player.getPlaybackPosition();
                } else if (task != null) {
                    contentView.removeCallbacks(task);
                }
                // 更新次数
                stepCount++;
                // 设置图标显示文字
                String hint;
                // Example: a baseTime of 25000 leaves 15000 after one step and 5000 after two; the
                // third reaches -5000, so the hint shows the whole base and success is false.
                if (baseTime - 10000 * stepCount <= 0L) {
                    hint = "[-" + AppHelper.formatDuration(baseTime) + "]";
                    AppUtils.showLongToast(activity, R.string.video_play_rewind_start);
                    success = false;
                } else {
                    hint = "[-" + AppHelper.formatDuration(10000 * stepCount) + "]";
                }
                // 显示文字
                timeText.setText(hint);
                // 开始动画
                if (animation != null) {
                    animation.start();
                }
                // Rewind reposts with the shorter delay of 500.
                contentView.postDelayed(task, 500L);
                return success;
            }
        }
    }
}
