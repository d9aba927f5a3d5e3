/*
 * Inflates the now-playing layout, keeps the page flipper, and wires the drag layout's
 * slide-complete callback. The content fragment goes in only on first creation.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import app.fragment.PlayContentFragment;
import app.gift.CallbackAdapter;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.lock.DragDismissLayout;

import sound.effect.equalizer.musicplayer.R;

/**
 * Now playing. Hosts PlayContentFragment on page 0 and the full-screen lyric on page 1 of
 * pageSwitcher; dragging the screen down closes it.
 */
public class MusicPlayActivity extends BaseActivity {
    public static int sState;
    public ViewFlipper pageSwitcher;

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_play;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        pageSwitcher = view.findViewById(R.id.music_play_pages);
        DragDismissLayout dragLayout = view.findViewById(R.id.music_play_drag);
        dragLayout.setOnSlideCompleteListener(new CallbackAdapter(this, 0));
        // On recreation, the fragment manager restores PlayContentFragment. Replacing it here
        // again would throw away the restored instance and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.music_play_content_container, new PlayContentFragment())
                    .commitAllowingStateLoss();
        }
    }
}
