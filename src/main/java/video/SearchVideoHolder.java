/*
 * Base row for search results. bindItem shows the title with the search keyword highlighted, the
 * duration and a "new" flag. A click on the more button opens the item's menu, and a click
 * anywhere else on the row starts playback with a copy of the adapter's current list. currentItem
 * links the two: bindItem sets it and onClick reads it.
 */
package video;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MixedListAdapter;
import app.concurrent.ResourceHelper;
import app.event.progress.DataHelper;
import app.media.helper.AppUtils;
import app.media.tasks.PlaybackManager;
import app.util3.AppHelper;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.video.activity.SearchVideoActivity;

import menu.ListIndexUtil;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public abstract class SearchVideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final SearchVideoActivity activity;
    public final ImageView moreButton;
    public final TextView nameView;
    public final TextView newFlag;
    public final TextView timeView;
    /**
     * Stays null until the first bindItem, so a click before binding passes null on.
     */
    public MediaItem currentItem;

    public SearchVideoHolder(SearchVideoActivity searchVideoActivity, View view) {
        super(view);
        this.activity = searchVideoActivity;
        ImageView imageView = (ImageView) view.findViewById(R.id.image_more);
        this.moreButton = imageView;
        this.nameView = (TextView) view.findViewById(R.id.tv_video_name);
        this.timeView = (TextView) view.findViewById(R.id.tv_video_time);
        this.newFlag = (TextView) view.findViewById(R.id.tv_recent_add_flag);
        imageView.setOnClickListener(this);
        view.setOnClickListener(this);
        DataHelper.getInstance().traverseWithHandler(view, searchVideoActivity);
    }

    public void bindItem(MediaItem mediaItem) {
        this.currentItem = mediaItem;
        // An empty title shows the unknown label. Otherwise the keyword held by the activity is
        // highlighted in the theme colour.
        if (TextUtils.isEmpty(mediaItem.title)) {
            this.nameView.setText(this.activity.getString(R.string.video_unknown));
        } else {
            String title = mediaItem.title;
            SearchVideoActivity searchVideoActivity = this.activity;
            this.nameView.setText(ResourceHelper.highlightMatch(DataHelper.getInstance().getOrCreateProvider().getThemeColor(), title, searchVideoActivity.searchKeyword));
        }
        int duration = mediaItem.albumId;
        // A zero or negative albumId shows the unknown label instead of a formatted duration.
        if (duration <= 0) {
            this.timeView.setText(this.activity.getString(R.string.video_unknown));
        } else {
            this.timeView.setText(AppHelper.formatDuration(duration));
        }
        // Flag items added within the last day that have no "added" date yet
        this.newFlag.setVisibility((mediaItem.dateModified + 86400000L <= System.currentTimeMillis() || mediaItem.dateAdded != 0L) ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onClick(View view) {
        // The more button opens the item menu for the activity's set and filtered list, passing 3
        // and the clicked view.
        if (view == this.moreButton) {
            ListIndexUtil.showItemMenu(this.activity, this.activity.mediaSet, this.activity.filteredItems, this.currentItem, 3, view);
            return;
        }
        // The queue title is stored on the playback manager before playback begins.
        PlaybackManager.getInstance().tag = AppUtils.getQueueTitle(this.activity.mediaSet, this.currentItem);
        SearchVideoActivity searchVideoActivity = this.activity;
        MediaItem mediaItem = this.currentItem;
        MixedListAdapter adapter = searchVideoActivity.videoAdapter;
        // Copies the adapter's data into a new list before handing it to the player. When the data
        // is null, an empty list is passed.
        ArrayList arrayList = new ArrayList();
        ArrayList list = (ArrayList) adapter.data;
        if (list != null) {
            arrayList.addAll(list);
        }
        VideoPlayOpener.doVideoItemClicked(searchVideoActivity, arrayList, mediaItem);
    }
}
