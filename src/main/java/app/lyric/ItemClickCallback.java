package app.lyric;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.ActivityStatusBarLyrics;

import app.adapter.MixedListAdapter;
import app.lyric.overlay.LyricFloatView;
import app.lyric.overlay.LyricOverlay;
import app.lyric.overlay.LyricStyle;
import app.permission.OnResultCallback;
import app.util2.Preferences;
import app.video.util.VideoUtil;

/**
 * The status-bar lyric screen's callbacks: a tap on a colour of its colour list makes it the lyric
 * colour, and the answer of the overlay-permission screen turns the overlay on once it is granted.
 * The toolbar's items are only shown while the overlay is on and need nothing more.
 */
public final class ItemClickCallback implements Toolbar.OnMenuItemClickListener, OnResultCallback {
    public final ActivityStatusBarLyrics activity;

    public ItemClickCallback(ActivityStatusBarLyrics activity) {
        this.activity = activity;
    }

    /** data is the colour the tapped row shows. */
    public void onItemClick(View view, int position, Object data) {
        int color = (Integer) data;
        LyricOverlay overlay = LyricOverlay.getInstance();
        LyricStyle style = (LyricStyle) overlay.style;
        style.textColor = color;
        Preferences.getInstance().putInt(color, "sbar_lyric_text_color");
        ((LyricFloatView) overlay.floatView).refreshStyle();
        MixedListAdapter adapter = activity.colorAdapter;
        adapter.selectedPosition = color;
        adapter.notifyItemRangeChanged(0, ((int[]) adapter.data).length, "updateState");
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onResult(boolean ok) {
        if (ok && VideoUtil.isPermissionGranted(activity)) {
            LyricOverlay.getInstance().setEnabled(true);
            activity.setLyricEnabled(true);
        }
    }
}
