/*
 * Common base for the app's music bottom-sheet dialogs: it themes the content view and listens to
 * player state. onViewCreated applies the current theme by walking the view tree with this dialog
 * as the ViewActionListener, so tagged views reach apply. It then registers with PlayerManager,
 * and onDestroyView unregisters before the view goes away. Most player and event callbacks are
 * empty, and several are final so subclasses cannot hook them.
 */
package app.dialog4;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import app.ui.dialog.BottomSheetDialogFragment;
import app.player3.PlayerManager;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.event.progress.ViewActionListener;

import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.Music;

public abstract class BaseMusicDialog extends BottomSheetDialogFragment<BMusicActivity>
        implements ViewActionListener, MusicStateListener {

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public void onThemeChanged(BaseThemeStyle baseThemeStyle) {
        // Null until a subclass has built its content view; theming is skipped in that case.
        View view = this.contentView;
        if (view != null) {
            DataHelper.getInstance().traverseViewTree(view, baseThemeStyle, this);
        }
    }

    @Override
    public boolean apply(BaseThemeStyle baseThemeStyle, Object tag, View view) {
        // The base handles no tags; subclasses override to style their own tags.
        return false;
    }

    @Override
    public final void onListChanged() {
    }

    @Override
    public void onCurrentMusicChanged(Music music) {
    }

    @Override
    public void onPlayingChanged(boolean playing) {
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onProgressChanged(int progress) {
    }

    @Override
    public Drawable getContentBackground() {
        return DataHelper.getInstance().getOrCreateProvider().getToolbarDrawable();
    }

    @Override
    public boolean isLightStatusBar() {
        return DataHelper.getInstance().getOrCreateProvider().isFlagB();
    }

    @Override
    public final boolean isNavigationBarDark() {
        return true;
    }

    @Override
    public final void onEvent(Object event) {
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super tears the view down, matching the addListener in
        // onViewCreated, so no callbacks arrive for a dead view.
        PlayerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs after super so the view exists, and before the listener is added, so the first
        // state callback meets a themed view.
        onThemeChanged(DataHelper.getInstance().getOrCreateProvider());
        PlayerManager.getInstance().addListener(this);
    }
}
