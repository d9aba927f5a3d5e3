/*
 * Shows an animated guide overlay for the lyrics view: a two-frame looping animation that runs
 * only while the fragment is resumed, and a click handler on the whole root view. The static
 * helper sizes the guide content to the play flipper and places it below the status bar and,
 * unless the toolbar is hidden, below a 56 dp bar as well.
 */
package app.fragment;

import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.dialog4.BaseMusicFragment;
import app.lyric.ActivityAction;
import app.ui.dispatch.ActionRunnable;
import app.util.AppUtils;
import app.util.Logger;

import com.prisario.music.activity.base.BaseActivity;

import sound.effect.equalizer.musicplayer.R;

public class LrcGuideFragment extends BaseMusicFragment {
    public AnimationDrawable frameAnimation;

    /**
     * Gives the guide content the width and height of the music_play_flipper view plus a top
     * margin; for example, a 24 px status bar at density 2 gives 24 + 112 = 136 px when
     * hideToolbar is false, and 24 px when true. Any exception, such as a missing view or an
     * activity that is not a BaseActivity, is swallowed before setLayoutParams runs, so the layout
     * stays unchanged.
     */
    public static void updateLrcGuideMargin(LrcGuideFragment fragment, boolean hideToolbar) {
        try {
            BaseActivity baseActivity = (BaseActivity) fragment.activity;
            View baseViewGroup = baseActivity.findViewById(R.id.music_play_flipper);
            // Below KitKat the status bar height counts as 0, so the margin is either the 56 dp
            // bar height alone or nothing.
            int statusBarHeight = AppUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT) ? AppUtils.getStatusBarHeight(fragment.activity) : 0;
            int marginTop = hideToolbar ? statusBarHeight
                    : (statusBarHeight + AppUtils.dpToPx(fragment.activity, 56F));
            FrameLayout content = fragment.rootView.findViewById(R.id.fragment_lrc_gide_content);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    baseViewGroup.getWidth(), baseViewGroup.getHeight());
            layoutParams.topMargin = marginTop;
            content.setLayoutParams(layoutParams);
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_lrc_gide;
    }

    @Override
    public final void initViews(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        view.post(new ActionRunnable(this, 2));
        ImageView lrcGideImage = view.findViewById(R.id.lrc_gide_image);
        Drawable drawableOne = com.bumptech.glide.CommonHelpers.getDrawable(activity, R.drawable.lrc_gide_1);
        Drawable drawableTwo = com.bumptech.glide.CommonHelpers.getDrawable(activity, R.drawable.lrc_gide_2);
        frameAnimation = new AnimationDrawable();
        // Frames play lrc_gide_2 for 800 ms, then lrc_gide_1 for 400 ms, and repeat every 1200 ms
        // because the animation is not one-shot.
        frameAnimation.addFrame(drawableTwo, 800);
        frameAnimation.addFrame(drawableOne, 400);
        frameAnimation.setOneShot(false);
        lrcGideImage.setImageDrawable(frameAnimation);
        view.setOnClickListener(new androidx.appcompat.app.ClickAction(this, 22));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (rootView != null) {
            rootView.post(new ActivityAction(8, this, newConfig));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The animation is null until initViews builds it, so a pause or resume before that does
        // nothing.
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (frameAnimation != null) {
            frameAnimation.start();
        }
    }

}
