/*
 * Base fragment that keeps its view in sync with the player and the theme for as long as that view
 * exists. onViewCreated registers it with the PlayerManager singleton, pushes the current track,
 * then applies the current theme by walking rootView through DataHelper; onDestroyView unregisters
 * it. Every MusicStateListener callback here is an empty default, so subclasses override only the
 * events they need.
 */
package app.dialog4;

import android.os.Bundle;
import android.view.View;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.event.progress.ViewActionListener;
import app.player3.PlayerManager;
import app.ui.dialog.BaseFragment;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import sound.effect.equalizer.musicplayer.R;

public abstract class BaseMusicFragment extends BaseFragment<BaseActivity> implements
        MusicStateListener,
        ViewActionListener {
    @Override
    public boolean apply(BaseThemeStyle baseThemesStyle, Object tag, View view) {
        return false;
    }

    public void setupShuffleButton(CustomFloatingActionButton customFloatingActionButton, RecyclerLocationView recyclerLocationView) {
        customFloatingActionButton.setImageResource(R.drawable.ic_shuffle);
        customFloatingActionButton.bind(null, null);
        recyclerLocationView.setAllowShown(false);
    }

    public void onHeaderCreated(View view) {
    }

    @Override
    public void onThemeChanged(BaseThemeStyle style) {
        DataHelper.getInstance().traverseViewTree(this.rootView, style, this);
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
    }

    @Override
    public void onEvent(Object event) {
    }

    @Override
    public void onDestroyView() {
        // Unregister before super so the singleton stops calling back into a fragment whose views
        // are being torn down.
        PlayerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Registration comes first, then the current track and theme are pushed once, so the new
        // view starts in sync instead of waiting for the next event.
        PlayerManager.getInstance().addListener(this);
        onCurrentMusicChanged(PlayerManager.getInstance().getCurrentMusic());
        onThemeChanged(DataHelper.getInstance().getOrCreateProvider());
    }

    @Override
    public void onListChanged() {
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    public void onCurrentMusicChanged(Music music) {
    }

    @Override
    public void onRefresh() {
    }
}
