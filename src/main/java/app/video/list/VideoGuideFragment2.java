/*
 * Second page of the video player gesture guide: uses its help layout, swaps the rewind and
 * fast-forward icons in right-to-left layouts, and closes the hosting activity when the root is
 * tapped.
 */
package app.video.list;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.util.AppUtils;
import sound.effect.equalizer.musicplayer.R;
import ui.theme.BaseThemedFragment;

public class VideoGuideFragment2 extends BaseThemedFragment {
    @Override
    public final int getLayoutId() {
        return R.layout.video_layout_video_player_help2;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Right-to-left layouts swap the rewind and fast forward icons
        if (AppUtils.isRtlLayout(activity)) {
            ImageView rewind = rootView.findViewById(R.id.video_player_guide_rewind);
            ImageView fastForward = rootView.findViewById(R.id.video_player_guide_fast_forward);

            // The rewind drawable is saved before it is overwritten, so the two images trade
            // places.
            Drawable rewindSource = rewind.getDrawable();
            rewind.setImageDrawable(fastForward.getDrawable());
            fastForward.setImageDrawable(rewindSource);
        }

        // Any tap on the page root finishes the hosting activity.
        rootView.findViewById(R.id.fragment_video_player_guide2).setOnClickListener(v -> activity.finish());
    }
}
