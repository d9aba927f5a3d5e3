/*
 * Adapts the main control fragment to the compact bottom bar. It themes the shadow view, swaps in
 * bottom-bar icons, and binds the current track's play state and cover. It also wires the two side
 * buttons to BottomBarClickListener actions.
 */
package app.fragment;

import android.view.View;

import app.event.progress.BaseThemeStyle;
import app.util3.AppHelper;

import com.prisario.music.entity.Music;

import sound.effect.equalizer.musicplayer.R;

public class BottomPlayerFragment extends BaseMainControlFragment {
    @Override
    public final boolean apply(BaseThemeStyle theme, Object tag, View view) {
        // Only the bottomShadowMark tag is handled here: with theme flag A set it gets a fixed
        // color, otherwise its background is removed; every other tag falls through to the base
        // class.
        if ("bottomShadowMark".equals(tag)) {
            if (theme.isFlagA()) {
                view.setBackgroundColor(0x1A000000);
            } else {
                view.setBackground(null);
            }
            return true;
        }
        return super.apply(theme, tag, view);
    }

    @Override
    public final void onMusicBound(Music music) {
        leftView.setSelected(music.isPlaying());
        int defaultCoverIcon = com.bumptech.glide.AppFunctions.getDefaultCoverIcon(-1, false);
        com.bumptech.glide.StaticHelpers.loadCover(albumView, AppHelper.getMusicUri(music), defaultCoverIcon);
    }

    @Override
    public final void onControlsReady() {
        previousView.setImageResource(R.drawable.vector_main_play_previous);
        nextView.setImageResource(R.drawable.vector_main_play_next);
        playPauseView.setImageResource(R.drawable.vector_main_play_pause_selector);
        leftView.setTag("favoriteIcon");
        leftView.setImageResource(R.drawable.vector_bottom_favorite_selector);
        // Type 0 on the left button is the favorite toggle; type 1 on the right button opens the
        // play queue.
        leftView.setOnClickListener(new BottomBarClickListener(this, 0));
        rightView.setImageResource(R.drawable.vector_main_queue);
        rightView.setOnClickListener(new BottomBarClickListener(this, 1));
    }

    @Override
    public final int getBottomBackgroundColor(BaseThemeStyle theme) {
        return theme.isFlagA() ? 0 : 452984831;
    }
}
