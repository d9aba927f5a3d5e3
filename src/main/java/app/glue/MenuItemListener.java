package app.glue;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.prisario.video.activity.VideoActivityLyricBrowser;
import com.prisario.video.activity.VideoActivityLyricList;

/**
 * The subtitle (or lyric) list's toolbar menu: browse the storage for a file to use, in the
 * browser screen, for the same video.
 */
public final class MenuItemListener implements Toolbar.OnMenuItemClickListener {
    public final VideoActivityLyricList activity;

    public MenuItemListener(VideoActivityLyricList activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent = new Intent(activity, VideoActivityLyricBrowser.class);
        intent.putExtra("KEY_MEDIA_ITEM", activity.mediaItem);
        activity.startActivity(intent);
        return true;
    }
}
