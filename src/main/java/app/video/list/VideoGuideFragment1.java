/*
 * First page of the video player gesture guide: inflates its help layout, closes the hosting
 * activity on a tap of the root, swaps the brightness and volume labels in right-to-left layouts,
 * and places the hint groups by orientation. initViews must bind the four view fields before
 * updateLayoutForOrientation runs, and onConfigurationChanged repeats the layout pass after each
 * configuration change.
 */
package app.video.list;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;
import sound.effect.equalizer.musicplayer.R;
import ui.theme.BaseThemedFragment;

public class VideoGuideFragment1 extends BaseThemedFragment {
    /**
     * These view fields are set in initViews and read by updateLayoutForOrientation; they are null
     * before initViews runs.
     */
    public FrameLayout lLayoutVolume;
    public LinearLayout lLayoutProgress;

    public ImageView ivRewind;
    public ImageView ivSpeed;

    @Override
    public final int getLayoutId() {
        return R.layout.video_layout_video_player_help1;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        rootView.findViewById(R.id.fragment_video_player_guide1).setOnClickListener(v -> activity.finish());

        // Right-to-left layouts swap the brightness and volume hints
        if (AppUtils.isRtlLayout(activity)) {
            TextView tvBright = rootView.findViewById(R.id.video_cl_brightness);
            TextView tvVolume = rootView.findViewById(R.id.video_cl_volume);

            // The old brightness text is saved before it is overwritten, so the two labels trade
            // texts.
            CharSequence brightText = tvBright.getText();
            tvBright.setText(tvVolume.getText());
            tvVolume.setText(brightText);
        }

        lLayoutProgress = rootView.findViewById(R.id.help_progress_layout);
        lLayoutVolume = rootView.findViewById(R.id.help_volume_layout_parent);
        ivRewind = rootView.findViewById(R.id.player_help_rewind);
        ivSpeed = rootView.findViewById(R.id.player_help_speed);

        // The current orientation is applied once at creation; later changes arrive through
        // onConfigurationChanged.
        updateLayoutForOrientation(getResources().getConfiguration());
    }

    public final void updateLayoutForOrientation(Configuration configuration) {
        // Portrait hides the rewind and speed hints; any other orientation value, undefined
        // included, shows them.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ivRewind.setVisibility(View.GONE);
            ivSpeed.setVisibility(View.GONE);
        } else {
            ivRewind.setVisibility(View.VISIBLE);
            ivSpeed.setVisibility(View.VISIBLE);
        }

        // The casts require both groups to sit directly in a FrameLayout; setLayoutParams
        // afterwards makes the new margins take effect.
        FrameLayout.LayoutParams layoutParamsProgress = (FrameLayout.LayoutParams) lLayoutProgress.getLayoutParams();
        FrameLayout.LayoutParams layoutParamsVolume = (FrameLayout.LayoutParams) lLayoutVolume.getLayoutParams();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait moves progress down by 100dp and insets volume by 60dp on each side and
            // 100dp from the bottom; landscape clears progress margins and uses 120dp sides with
            // no bottom margin.
            layoutParamsProgress.setMargins(0, AppUtils.dpToPx(activity, 100), 0, 0);
            layoutParamsVolume.setMargins(AppUtils.dpToPx(activity, 60), 0, AppUtils.dpToPx(activity, 60), AppUtils.dpToPx(activity, 100));
        } else {
            layoutParamsProgress.setMargins(0, 0, 0, 0);
            layoutParamsVolume.setMargins(AppUtils.dpToPx(activity, 120), 0, AppUtils.dpToPx(activity, 120), AppUtils.dpToPx(activity, 0));
        }
        lLayoutProgress.setLayoutParams(layoutParamsProgress);
        lLayoutVolume.setLayoutParams(layoutParamsVolume);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The configuration is read from resources, not from newConfig, after super has handled
        // the change.
        updateLayoutForOrientation(getResources().getConfiguration());
    }

}
