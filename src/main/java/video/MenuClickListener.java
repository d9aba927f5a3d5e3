package video;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.menu.VideoMenuPopup;

import com.prisario.video.activity.VideoActivityFilterDuplicate;

/**
 * The duplicate filter screen's toolbar menu: it opens the choice of which copy of each group to
 * keep (the others get selected).
 */
public final class MenuClickListener implements Toolbar.OnMenuItemClickListener {
    public final VideoActivityFilterDuplicate activity;

    public MenuClickListener(VideoActivityFilterDuplicate activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        new VideoMenuPopup(activity, true, 1).show(activity.toolbar);
        return true;
    }
}
