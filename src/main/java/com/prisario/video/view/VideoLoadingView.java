/*
 * Three-dot loading indicator, inflated from a layout, in which one dot at a time shows the large
 * icon. A BackgroundTask posted on a Handler drives the sequence through the static
 * applyPointState hook. The view posts the task when attached while visible or when made visible,
 * and removes it when detached or hidden.
 */
package com.prisario.video.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.equalizer.BackgroundTask;

import sound.effect.equalizer.musicplayer.R;

public class VideoLoadingView extends FrameLayout {

    public int pointState = 3;
    public ImageView pointView1, pointView2, pointView3;
    /**
     * Bound to the looper of the thread that constructs the view, so posted work runs on that
     * thread.
     */
    public final Handler handler = new Handler();
    /**
     * The same instance is posted and removed, so removeCallbacks can find it.
     */
    public final BackgroundTask animationRunnable = new BackgroundTask(this, 28);
    public VideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    // 供动画任务切换放大的圆点
    public static void applyPointState(VideoLoadingView view, int word) {
        // Static, so code outside the class can reach the private setter.
        view.setPointGone(word);
    }

    private void setPointGone(int word) {
        // States 1, 2 and 3 enlarge the first, second or third dot; any other value leaves the
        // icons unchanged. Each switch reloads all three drawables from resources.
        switch (word) {
            case 1:
                pointView1.setImageDrawable(getResources().getDrawable(R.drawable.video_loading_icon_large));
                pointView2.setImageDrawable(getResources().getDrawable(R.drawable.video_loading_icon));
                pointView3.setImageDrawable(getResources().getDrawable(R.drawable.video_loading_icon));
                break;
            case 2:
                pointView1.setImageDrawable(getResources().getDrawable(R.drawable.video_loading_icon));
                pointView2.setImageDrawable(getResources().getDrawable(R.drawable.video_loading_icon_large));
                pointView3.setImageDrawable(getResources().getDrawable(R.drawable.video_loading_icon));
                break;
            case 3:
                pointView1.setImageDrawable(getResources().getDrawable(R.drawable.video_loading_icon));
                pointView2.setImageDrawable(getResources().getDrawable(R.drawable.video_loading_icon));
                pointView3.setImageDrawable(getResources().getDrawable(R.drawable.video_loading_icon_large));
                break;
        }
    }

    public final void initView(Context context) {
        // Inflates into this FrameLayout; if the layout lacks point1, point2 or point3, the
        // matching field stays null.
        View.inflate(context, R.layout.video_layout_video_loading, this);
        pointView1 = findViewById(R.id.point1);
        pointView2 = findViewById(R.id.point2);
        pointView3 = findViewById(R.id.point3);

    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only if the view is visible at attach time; a hidden view waits for
        // setVisibility(VISIBLE).
        if (getVisibility() == VISIBLE) {
            handler.post(animationRunnable);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing pending posts on detach keeps the task from running against a detached view.
        handler.removeCallbacks(animationRunnable);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            handler.post(animationRunnable);
        } else {
            // INVISIBLE and GONE both stop the task.
            handler.removeCallbacks(animationRunnable);
        }
    }

}
