/*
 * Base holder for video rows, serving two hosts chosen by the constructor: mode 0 for a
 * VideoListFragment and mode 1 for a HideVideoActivity, both stored in owner and cast according to
 * mode. bind stores the item and sets the more button, the selector and the recently-added flag.
 * onClick toggles selection in selector mode, opens the item menu from the more button, or starts
 * playback with the host's item list. onLongClick opens VideoEditActivity. Subclasses call this
 * bind first and then fill their own views.
 */
package app.video.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MixedListAdapter;
import app.event.progress.DataHelper;
import app.event.progress.ViewActionListener;
import app.media.helper.AppUtils;
import app.media.tasks.PlaybackManager;
import menu.ListIndexUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.activity.HideVideoActivity;
import com.prisario.video.activity.VideoEditActivity;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public abstract class VideoItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Holds the item from the most recent bind; the click handlers act on this value.
     */
    public MediaItem item;
    public final ImageView moreButton;
    /**
     * A VideoListFragment when mode is 0, a HideVideoActivity when mode is 1; each switch below
     * casts it to match.
     */
    public final Object owner;
    public final TextView recentAddFlag;
    public final ImageView selectorView;

    /**
     * Set only by the constructor, so a holder never switches hosts.
     */
    public final int mode;

    public VideoItemViewHolder(VideoListFragment videoListFragment, View view) {
        super(view);
        mode = 0;
        owner = videoListFragment;
        moreButton = view.findViewById(R.id.image_more);
        recentAddFlag = view.findViewById(R.id.tv_recent_add_flag);
        selectorView = view.findViewById(R.id.image_video_selector);
        view.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // Long press is only wired when the media set id is negative.
        if (videoListFragment.mediaSet.id < 0) {
            view.setOnLongClickListener(this);
        }
    }

    public void bind(MediaItem mediaItem) {
        switch (mode) {
            case 0:
                item = mediaItem;
                // In selector mode the more button is GONE and the selector is VISIBLE; outside
                // it, the reverse.
                boolean selecting = ((VideoListFragment) owner).adapter.selectorMode;
                int flagVisibility = 0;
                moreButton.setVisibility(!selecting ? 0 : 8);
                selectorView.setVisibility(((VideoListFragment) owner).adapter.selectorMode ? 0 : 8);
                // Reset to VISIBLE first so every branch below decides from a known state, even
                // when a recycled row was hidden before.
                recentAddFlag.setVisibility(View.VISIBLE);
                if (((VideoListFragment) owner).adapter.selectorMode) {
                    recentAddFlag.setVisibility(View.GONE);
                    selectorView.setSelected(((VideoListFragment) owner).adapter.selectedItems.contains(mediaItem));
                } else if (((VideoListFragment) owner).mediaSet.id != -14) {
                    TextView textView = recentAddFlag;
                    // the flag is shown only for items from the last 24 hours
                    if (mediaItem.dateModified + 86400000L <= System.currentTimeMillis() || mediaItem.dateAdded != 0L) {
                        // Hidden once dateModified is at least 86400000 ms old, or whenever
                        // dateAdded is nonzero. For example, an item modified one hour ago with
                        // dateAdded 0 keeps 0 (VISIBLE).
                        flagVisibility = 8;
                    }
                    textView.setVisibility(flagVisibility);
                } else {
                    recentAddFlag.setVisibility(View.GONE);
                }
                DataHelper.getInstance().traverseWithHandler(itemView, (ViewActionListener) ((VideoListFragment) owner).activity);
                return;
            default:
                // Mode 1 has no selector mode: the more button is always shown and the selector is
                // always GONE.
                item = mediaItem;
                moreButton.setVisibility(View.VISIBLE);
                selectorView.setVisibility(View.GONE);
                if (((HideVideoActivity) owner).privateSet.id != -14) {
                    TextView textView2 = recentAddFlag;
                    textView2.setVisibility(mediaItem.dateModified + 86400000L <= System.currentTimeMillis() || mediaItem.dateAdded != 0L ? 8 : 0);
                }
                DataHelper.getInstance().traverseWithHandler(itemView, (ViewActionListener) owner);
        }
    }

    /**
     * Constructor for the HideVideoActivity host; it looks up the same three views and registers
     * the same listeners as the fragment constructor.
     */
    public VideoItemViewHolder(HideVideoActivity hideVideoActivity, View view) {
        super(view);
        mode = 1;
        owner = hideVideoActivity;
        moreButton = view.findViewById(R.id.image_more);
        selectorView = view.findViewById(R.id.image_video_selector);
        recentAddFlag = view.findViewById(R.id.tv_recent_add_flag);
        view.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // Long press is wired only when the private set's id is negative.
        if (hideVideoActivity.privateSet.id < 0) {
            view.setOnLongClickListener(this);
        }
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // In selector mode, a tap anywhere in the row toggles the selector and adds or
                // removes the item, then refreshes the title with the new count.
                if (((VideoListFragment) owner).adapter.selectorMode) {
                    if (selectorView.isSelected()) {
                        selectorView.setSelected(false);
                        ((VideoListFragment) owner).adapter.selectedItems.remove(item);
                    } else {
                        selectorView.setSelected(true);
                        ((VideoListFragment) owner).adapter.selectedItems.add(item);
                    }
                    VideoListAdapter2.updateTitle(((VideoListFragment) owner).adapter);
                } else if (view == moreButton) {
                    ListIndexUtil.showItemMenu((BaseActivity) ((VideoListFragment) owner).activity, ((VideoListFragment) owner).mediaSet, ((VideoListFragment) owner).adapter.copyItems(), item, 1, view);
                } else {
                    // The queue title is stored on PlaybackManager before the player opens,
                    // together with a copy of the adapter's items.
                    PlaybackManager.getInstance().tag = AppUtils.getQueueTitle(((VideoListFragment) owner).mediaSet, item);
                    VideoPlayOpener.doVideoItemClicked(((VideoListFragment) owner).activity, ((VideoListFragment) owner).adapter.copyItems(), item);
                }
                return;
            default:
                if (view == moreButton) {
                    MediaSet mediaSet = ((HideVideoActivity) owner).privateSet;
                    MixedListAdapter listAdapter = ((HideVideoActivity) owner).adapter;
                    // The host's list data is copied into a new ArrayList; null data becomes an
                    // empty list.
                    ListIndexUtil.showItemMenu((HideVideoActivity) owner, mediaSet,
                            (List) listAdapter.data != null ? new ArrayList<>((List) listAdapter.data) : new ArrayList<>(),
                            item, 2, view);
                } else {
                    PlaybackManager manager = PlaybackManager.getInstance();
                    MediaSet mediaSet = ((HideVideoActivity) owner).privateSet;
                    // A null private set passes null to getQueueTitle instead of the set.
                    manager.tag = mediaSet == null ? AppUtils.getQueueTitle(null, item) : AppUtils.getQueueTitle(mediaSet, item);
                    MixedListAdapter listAdapter = ((HideVideoActivity) owner).adapter;
                    VideoPlayOpener.doVideoItemClicked((HideVideoActivity) owner,
                            (List) listAdapter.data != null ? new ArrayList((List) listAdapter.data) : new ArrayList(), item);
                }
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (mode) {
            case 0:
                VideoListFragment videoListFragment = (VideoListFragment) owner;
                // In selector mode the long press is not consumed and false is returned. Otherwise
                // the editor opens at the item's indexOf position in adapter.items, which is -1 if
                // the item is absent.
                if (!videoListFragment.adapter.selectorMode) {
                    VideoEditActivity.launch(((VideoListFragment) owner).activity, ((VideoListFragment) owner).mediaSet, videoListFragment.adapter.items.indexOf(item));
                    return true;
                }
                break;
            default:
                HideVideoActivity hideVideoActivity = (HideVideoActivity) owner;
                // Mode 1 uses the adapter position instead of an index lookup, and always consumes
                // the long press.
                VideoEditActivity.launch(hideVideoActivity, hideVideoActivity.privateSet, getAdapterPosition());
                return true;
        }
        return false;
    }
}
