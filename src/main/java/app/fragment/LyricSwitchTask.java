/*
 * A tap handler for the lyric area that behaves in one of two ways, chosen by the type given at
 * construction. With type 0 it belongs to a PlayContentFragment: a double tap opens the full-lyric
 * page and a single tap returns the flipper to its first page. With any other type it belongs to a
 * FullLyricFragment, and a double tap closes it.
 */
package app.fragment;

import com.prisario.music.activity.MusicPlayActivity;

import app.dialog4.BaseMusicFragment;
import app.lyric.render.ClickHandler;
import app.lyric.render.LyricRenderer;

import sound.effect.equalizer.musicplayer.R;

public final class LyricSwitchTask extends ClickHandler {
    /**
     * Selects the behaviour: 0 means the fragment is a PlayContentFragment; any other value means
     * it is a FullLyricFragment, and the casts below depend on this.
     */
    public final int type;
    public final BaseMusicFragment fragment;

    public LyricSwitchTask(BaseMusicFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onDoubleTap() {
        // The double tap acts only while the renderer reports a touch in progress. If no renderer
        // is set yet, the tap is ignored.
        switch (this.type) {
            case 0:
                PlayContentFragment playFragment = (PlayContentFragment) this.fragment;
                LyricRenderer renderer = playFragment.lyricView.renderer;
                if (renderer != null && renderer.isTouching()) {
                    MusicPlayActivity activity = (MusicPlayActivity) playFragment.activity;
                    if (activity.pageSwitcher != null) {
                        String fullname = FullLyricFragment.class.getName();
                        // The tag check stops a second FullLyricFragment being created when one is
                        // already attached. commitAllowingStateLoss lets the replace go through
                        // even after the activity has saved its state.
                        if (activity.getSupportFragmentManager().findFragmentByTag(fullname) == null) {
                            activity.getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.music_play_lyric_container, new FullLyricFragment(), fullname)
                                    .commitAllowingStateLoss();
                        }
                        // Child 1 is shown even when the fragment already existed, so repeated
                        // double taps simply bring the full-lyric page back.
                        activity.pageSwitcher.setDisplayedChild(1);
                    }
                }
                return;
            default:
                ((FullLyricFragment) this.fragment).close();
                return;
        }
    }

    @Override
    public void onSingleTap() {
        // Only type 0 reacts to a single tap; every other type does nothing.
        switch (this.type) {
            case 0:
                ((PlayContentFragment) this.fragment).showFlipperPage(0);
                return;
        }
    }

    /**
     * A tap listener shows no page of its own: nothing to bind and no layout.
     */
    @Override
    public void onBind() {
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }
}
