/*
 * Links the artwork search screen's toolbar and the navigation events of its web view to the
 * activity's back menu item. Navigation changes show or hide that item. A click on the item moves
 * the web view back one page, but only when the web view has history to go back to.
 */
package app.lyric;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.ActivityArtworkSearch;

import app.web.NavigationListener;

import sound.effect.equalizer.musicplayer.R;

public final class ArtworkMenuListener implements Toolbar.OnMenuItemClickListener, NavigationListener {
    public final ActivityArtworkSearch activity;

    public ArtworkMenuListener(ActivityArtworkSearch activity) {
        this.activity = activity;
    }

    @Override
    public final void onCanGoBackChanged(boolean canGoBack) {
        // backMenuItem can be null, and then the visibility change is skipped.
        MenuItem menuItem = this.activity.backMenuItem;
        if (menuItem != null) {
            menuItem.setVisible(canGoBack);
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int state = ActivityArtworkSearch.STATE_NONE;
        ActivityArtworkSearch activityArtworkSearch = this.activity;
        activityArtworkSearch.getClass();
        // Both paths return false, so the toolbar is never told the click was consumed, even after
        // a back step.
        if (menuItem.getItemId() == R.id.menu_artwork_back && activityArtworkSearch.webView.webView.canGoBack()) {
            activityArtworkSearch.webView.goBack();
            return false;
        }
        return false;
    }
}
