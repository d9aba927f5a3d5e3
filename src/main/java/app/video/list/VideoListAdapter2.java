/*
 * Drives the rows of the video list shown by VideoListFragment: up to two header rows (a folder
 * row and a last-played row), native ad slots, and video rows drawn in one of three layouts chosen
 * by viewType. The fragment sets items, selectorMode, hasLastPlayed and viewType, then calls
 * notifyDataSetChanged. Adapter positions and item indexes are converted through the fragment's
 * headerAdapter. getLayoutMode must agree with getItemViewType and onBindViewHolder, because its
 * result is stored as headerAdapter.headerCount.
 */
package app.video.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.activity.FolderVideoActivity;
import com.prisario.video.activity.VideoEditActivity;

import artwork.ArtworkRequest2;
import artwork.MediaItemArtwork;
import app.util3.AppHelper;
import app.video.util.VideoUtil;
import app.util2.NativeAdViewHolder;
import app.settings2.VideoSettings;
import app.util4.Utils;
import app.event.progress.DataHelper;
import app.event.progress.ViewActionListener;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class VideoListAdapter2 extends RecyclerView.Adapter {
    public final VideoListFragment fragment;
    public final LayoutInflater inflater;
    public List items;
    public boolean selectorMode;
    /**
     * Created only when onDataLoaded runs in selector mode. updateTitle reads it only after
     * checking selectorMode, so it may stay null otherwise.
     */
    public ArrayList selectedItems;
    /**
     * 0 selects the grid holder and 1 the date holder; any other value selects the progress
     * holder.
     */
    public int viewType;
    public boolean hasLastPlayed;

    public VideoListAdapter2(VideoListFragment fragment, LayoutInflater inflater) {
        this.fragment = fragment;
        this.inflater = inflater;
        // The fragment's headerAdapter and mediaSet must already be assigned, as initViews does.
        // selectorMode and hasLastPlayed are still false here, so the count is 1 or 0 until
        // onDataLoaded recomputes it.
        this.fragment.headerAdapter.headerCount = getLayoutMode();
    }

    /**
     * Redraws all rows, then in VideoEditActivity titles the toolbar with the selection count. A
     * count of 0 or 1 uses video_select_media; any larger count, for example 3, uses the plural
     * video_select_medias.
     */
    public static void updateTitle(VideoListAdapter2 adapter) {
        if (adapter.selectorMode) {
            adapter.notifyDataSetChanged();
            BActivity activity = adapter.fragment.activity;
            if (activity instanceof VideoEditActivity) {
                VideoEditActivity editActivity = (VideoEditActivity) activity;
                int size = adapter.selectedItems.size();
                if (size != 1 && size != 0) {
                    editActivity.toolbar.setTitle(editActivity.getString(R.string.video_select_medias, Integer.valueOf(size)));
                    return;
                }
                editActivity.toolbar.setTitle(editActivity.getString(R.string.video_select_media, Integer.valueOf(size)));
            }
        }
    }

    /**
     * Returns the header-row count. It is 1 (folder row only) in selector mode or in
     * FolderVideoActivity, and 0 for any set other than id -1. For the id -1 set it is 2 when a
     * last-played row is shown, else 1. Keep these cases in step with getItemViewType.
     */
    public final int getLayoutMode() {
        if (this.selectorMode || (this.fragment.activity instanceof FolderVideoActivity)) {
            return 1;
        }
        if (this.fragment.mediaSet.id != -1) {
            return 0;
        }
        return hasLastPlayed ? 2 : 1;
    }

    /**
     * Returns a new list so callers can bind it or test emptiness without a null check and without
     * touching the adapter's own list.
     */
    public final ArrayList copyItems() {
        ArrayList arrayList = new ArrayList();
        if (this.items != null) {
            arrayList.addAll(this.items);
        }
        return arrayList;
    }

    @Override
    public final int getItemCount() {
        // The count goes through getAdapterIndex, the counterpart of the getDataIndex used when
        // binding.
        return this.fragment.headerAdapter.getAdapterIndex(AppUtils.sizeOf(this.items));
    }

    @Override
    public final int getItemViewType(int i) {
        // Header positions are resolved before the ad check, so they never become ad slots.
        // Example: the id -1 set with hasLastPlayed gives 7 at position 0 and 6 at position 1, and
        // viewType or an ad type after that.
        if (this.selectorMode || (this.fragment.activity instanceof FolderVideoActivity)) {
            if (i == 0) {
                return 7;
            }
        } else if (this.fragment.mediaSet.id == -1) {
            if (i == 0) {
                return 7;
            }
            if (hasLastPlayed && i == 1) {
                return 6;
            }
        }

        // native ad slot
        if (fragment.headerAdapter.isAdPosition(i)){
            return 5000;
        }

        return viewType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder's own type identifies ad rows; the position-based branches below would
        // otherwise treat them as headers or videos.
        int itemViewType = viewHolder.getItemViewType();
        if(itemViewType == 5000){
            ((NativeAdViewHolder) viewHolder).bindNativeAd(DataHelper.getInstance().getOrCreateProvider());
        }else
        if (this.selectorMode || (this.fragment.activity instanceof FolderVideoActivity)) {
            if (position == 0) {
                ((FolderViewHolder) viewHolder).bind(copyItems());
                return;
            }
            // The casts below require the holder to have been created for the current viewType.
            MediaItem VideoInfo = (MediaItem) this.items.get(fragment.headerAdapter.getDataIndex(position));
            if (this.viewType == 1) {
                ((VideoDateViewHolder) viewHolder).bind(VideoInfo);
            } else if (this.viewType == 0) {
                ((VideoFrameViewHolder) viewHolder).bind(VideoInfo);
            } else {
                ((VideoProgressViewHolder) viewHolder).bind(VideoInfo);
            }
        } else if (this.fragment.mediaSet.id != -1) {
            // A specific media set has no header rows, so every non-ad position is a video row.
            MediaItem VideoInfo = (MediaItem) this.items.get(fragment.headerAdapter.getDataIndex(position));
            if (this.viewType == 1) {
                ((VideoDateViewHolder) viewHolder).bind(VideoInfo);
            } else if (this.viewType == 0) {
                ((VideoFrameViewHolder) viewHolder).bind(VideoInfo);
            } else {
                ((VideoProgressViewHolder) viewHolder).bind(VideoInfo);
            }
        } else if (position == 0) {
            ((FolderViewHolder) viewHolder).bind(copyItems());
        } else if (!this.hasLastPlayed || position != 1) {
            MediaItem VideoInfo2 = (MediaItem) this.items.get(fragment.headerAdapter.getDataIndex(position));
            if (this.viewType == 1) {
                ((VideoDateViewHolder) viewHolder).bind(VideoInfo2);
            } else if (this.viewType == 0) {
                ((VideoFrameViewHolder) viewHolder).bind(VideoInfo2);
            } else {
                ((VideoProgressViewHolder) viewHolder).bind(VideoInfo2);
            }
        } else {
            LastPlayedViewHolder lastPlayedViewHolder = (LastPlayedViewHolder) viewHolder;
            // viewType 2 takes the thumbnail width and height from getGridItemSize with 8 px
            // vertical padding. Other types use a fixed 134 by 100 dp with no padding.
            // setLayoutParams applies the change.
            boolean isGrid = this.viewType == 2;
            ViewGroup.LayoutParams layoutParams = lastPlayedViewHolder.videoImage.getLayoutParams();
            if (isGrid) {
                layoutParams.width = app.media.helper.AppUtils.getGridItemSize(lastPlayedViewHolder.adapter.activity)[0];
                layoutParams.height = app.media.helper.AppUtils.getGridItemSize(lastPlayedViewHolder.adapter.activity)[1];
                lastPlayedViewHolder.rootLayout.setPadding(0, 8, 0, 8);
            } else {
                layoutParams.width = AppUtils.dpToPx(lastPlayedViewHolder.adapter.activity, 134.0f);
                layoutParams.height = AppUtils.dpToPx(lastPlayedViewHolder.adapter.activity, 100.0f);
                lastPlayedViewHolder.rootLayout.setPadding(0, 0, 0, 0);
            }
            lastPlayedViewHolder.videoImage.setLayoutParams(layoutParams);
            if (lastPlayedViewHolder.adapter.lastPlayedItem != null) {
                int placeholder = DataHelper.getInstance().getOrCreateProvider().isLightTheme() ? R.drawable.video_default_image_black : R.drawable.video_default_image_white;
                ArtworkRequest2 artworkRequest = new MediaItemArtwork(lastPlayedViewHolder.adapter.lastPlayedItem);
                artworkRequest.setPlaceholder(placeholder);
                VideoUtil.loadImage(lastPlayedViewHolder.videoImage, artworkRequest);
                // The albumId check avoids dividing by zero. Otherwise the progress is
                // subtitleIndex as an integer percentage of albumId, e.g. 30000 of 120000 gives
                // 25.
                if (lastPlayedViewHolder.adapter.lastPlayedItem.albumId <= 0) {
                    lastPlayedViewHolder.progressBar.setProgress(0);
                } else {
                    lastPlayedViewHolder.progressBar.setProgress((lastPlayedViewHolder.adapter.lastPlayedItem.subtitleIndex * 100) / lastPlayedViewHolder.adapter.lastPlayedItem.albumId);
                }
                String displayName = TextUtils.isEmpty(lastPlayedViewHolder.adapter.lastPlayedItem.title) ? ((BaseActivity) lastPlayedViewHolder.adapter.activity).getString(R.string.video_unknown) : app.media.helper.AppUtils.getDisplayName(lastPlayedViewHolder.adapter.lastPlayedItem);
                lastPlayedViewHolder.nameText.setText(displayName);
                String formatDuration = AppHelper.formatDuration(lastPlayedViewHolder.adapter.lastPlayedItem.subtitleIndex);
                // A non-positive albumId shows video_unknown in place of a formatted duration.
                // Both strings are joined below as "first / second".
                String formatDuration2 = lastPlayedViewHolder.adapter.lastPlayedItem.albumId <= 0 ? lastPlayedViewHolder.adapter.getString(R.string.video_unknown) : AppHelper.formatDuration(lastPlayedViewHolder.adapter.lastPlayedItem.albumId);
                // If either value is non-positive or the resume-status setting is off, only
                // lastPlay2Text is shown. Otherwise the percentage is recomputed. If it rounds
                // down to 0, e.g. 500 of 120000, the same views are hidden; 8 is View.GONE and 0
                // is View.VISIBLE.
                if (lastPlayedViewHolder.adapter.lastPlayedItem.albumId <= 0 || lastPlayedViewHolder.adapter.lastPlayedItem.subtitleIndex <= 0 || !VideoSettings.getInstance().isResumeStatusOpen()) {
                    lastPlayedViewHolder.lastPlay1Text.setVisibility(View.GONE);
                    lastPlayedViewHolder.lastPlay2Text.setVisibility(View.VISIBLE);
                    lastPlayedViewHolder.progressBar.setVisibility(View.GONE);
                    lastPlayedViewHolder.percentText.setVisibility(View.GONE);
                } else {
                    MediaItem lastItem = lastPlayedViewHolder.adapter.lastPlayedItem;
                    int lastPlayedProgress = lastItem.subtitleIndex * 100 / lastItem.albumId;
                    lastPlayedViewHolder.progressBar.setProgress(lastPlayedProgress);
                    lastPlayedViewHolder.progressBar.setVisibility(lastPlayedProgress == 0 ? 8 : 0);
                    lastPlayedViewHolder.percentText.setText(lastPlayedProgress + "%");
                    lastPlayedViewHolder.percentText.setVisibility(lastPlayedProgress == 0 ? 8 : 0);
                    lastPlayedViewHolder.lastPlay1Text.setVisibility(lastPlayedProgress == 0 ? 8 : 0);
                    lastPlayedViewHolder.lastPlay2Text.setVisibility(lastPlayedProgress == 0 ? 0 : 8);
                }
                lastPlayedViewHolder.playTimeText.setText(Utils.concat(formatDuration, " / ", formatDuration2));
                // The activity must implement ViewActionListener, or this cast throws
                // ClassCastException.
                DataHelper.getInstance().traverseWithHandler(lastPlayedViewHolder.itemView, (ViewActionListener) lastPlayedViewHolder.adapter.activity);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Maps each type from getItemViewType to its holder: 5000 is an ad container, 6 last
        // played, 7 the folder header, 0 grid and 1 date. Any other type gets the full-name
        // layout, matching the viewType branches used when binding.
        if (i == 5000){
            return new NativeAdViewHolder(fragment.headerAdapter.createBannerContainer(R.layout.video_layout_native_banner_item));
        }
        if (i == 6) {
            return new LastPlayedViewHolder(fragment, this.inflater.inflate(R.layout.video_layout_video_list_item_last_played, viewGroup, false));
        }
        if (i == 7) {
            return new FolderViewHolder(fragment, this.inflater.inflate(R.layout.video_layout_video_list_item_top, viewGroup, false));
        }
        if (i == 0) {
            return new VideoFrameViewHolder(this.fragment, this.inflater.inflate(R.layout.video_list_item_grid, viewGroup, false));
        }
        if (i == 1) {
            return new VideoDateViewHolder(this.fragment, this.inflater.inflate(R.layout.video_fragment_video_item, viewGroup, false));
        }
        return new VideoProgressViewHolder(this.fragment, this.inflater.inflate(R.layout.video_list_item_full_name, viewGroup, false));
    }
}
