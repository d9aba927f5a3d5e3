package app.lyric;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.ActivityYoutubeMusic;

import app.web.NavigationListener;

import sound.effect.equalizer.musicplayer.R;

/**
 * The YouTube search page's back item: it steps back through the web view's history and shows
 * only while there is history.
 */
public final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener, NavigationListener {
    public final ActivityYoutubeMusic activity;

    public ToolbarMenuListener(ActivityYoutubeMusic activity) {
        this.activity = activity;
    }

    @Override
    public final void onCanGoBackChanged(boolean canGoBack) {
        MenuItem menuItem = this.activity.menuBack;
        if (menuItem != null) {
            menuItem.setVisible(canGoBack);
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_lyric_back && this.activity.webView.webView.canGoBack()) {
            this.activity.webView.goBack();
        }
        return false;
    }
}
