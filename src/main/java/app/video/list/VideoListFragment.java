/*
 * Shows the videos of one media set, or of all videos when no set is passed, through
 * VideoListAdapter2, with a selector mode used by VideoEditActivity. reload packs permission and
 * scan state and passes them to loadAsync. prepareData returns the set's videos plus a second list
 * whose first item can become the last-played row. onDataLoaded receives both results and pushes
 * the state into the adapter. It then sets the empty view, refresh and scroll position. Subscribed
 * events either rebuild the layout manager or call reload again.
 */
package app.video.list;

import app.event.Subscribe;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.activity.FolderVideoActivity;
import com.prisario.video.activity.VideoEditActivity;
import com.prisario.video.activity.VideoMainActivity;
import com.prisario.video.view.recycle.VideoRecyclerView;

import download.AdSlotManager;
import ui.theme.BaseThemedFragment;
import decoration.DividerDecoration;
import app.ui.widget.ResourceHolder;
import app.event.factory.MediaItemRef;
import app.event.factory.Span;
import app.holder.ResumeStatusEvent;
import app.holder.ViewTypeEvent;
import task.LoadResult;
import video.menu.VideoPopupMenu;
import app.concurrent.ResourceHelper;
import app.media.tasks.PlaybackManager;
import refresh.RefreshListener;
import scanner.ScanManager;
import app.settings2.VideoSettings;
import app.subtitle.holder.MediaItemHolder;
import app.event.progress.BaseThemeStyle;
import menu.ListIndexUtil;
import app.util.AppUtils;
import app.video.files.HideVideoHelper;
import app.video.files.WebViewFactoryAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import sound.effect.equalizer.musicplayer.R;

public class VideoListFragment extends BaseThemedFragment implements RefreshListener {
    /**
     * Assigned in initViews before the adapter is built. Only the id -1 set can show the
     * last-played row.
     */
    public MediaSet mediaSet;
    /**
     * False until the first onDataLoaded finishes; the selector preselection runs only while it is
     * false.
     */
    public boolean dataLoaded;
    public ResourceHolder emptyHelper;
    public SwipeRefreshLayout refreshLayout;
    public DividerDecoration itemDecoration;
    public VideoListAdapter2 adapter;
    public GridLayoutManager layoutManager;
    public VideoRecyclerView recyclerView;
    public AdSlotManager headerAdapter;
    public boolean showLastPlayed = true;
    public MediaItem lastPlayedItem = null;

    /**
     * An index of -1 leaves select_index out of the bundle, which onDataLoaded reads back as -1,
     * meaning no preselection.
     */
    public static VideoListFragment newInstance(int index, MediaSet mediaSet, boolean selectorState) {
        VideoListFragment audioFilesFragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", mediaSet);
        bundle.putBoolean("selector_state", selectorState);
        if (index != -1) {
            bundle.putInt("select_index", index);
        }
        audioFilesFragment.setArguments(bundle);
        return audioFilesFragment;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.video_fragment_video;
    }

    @Override
    public final void finishRefresh() {
        reload();
    }

    @Override
    public final void reload() {
        boolean hasMediaPermission = ResourceHelper.hasMediaPermission(this.activity);
        boolean isScanning = ScanManager.getInstance().scanning;
        // Progress shows only when the list is empty, permission is granted and no scan runs. The
        // two flags come back to onDataLoaded as its first argument.
        boolean showProgress = this.adapter.getItemCount() == 0 && hasMediaPermission && !isScanning;
        this.emptyHelper.showProgress(showProgress);
        this.emptyHelper.showContent();
        loadAsync(LoadResult.create(hasMediaPermission, isScanning));
    }

    @Override
    public final Object prepareData(Object argument) {
        // values[0] is the permission flag packed by reload. Without permission, two empty lists
        // are returned, so no videos and no last-played row appear.
        boolean hasPermission = ((Boolean) ((LoadResult) argument).values[0]).booleanValue();
        if (!hasPermission) {
            return LoadResult.create(new ArrayList(0), new ArrayList(0));
        }
        showLastPlayed = VideoSettings.getInstance().prefs.getBoolean("setting_show_last_play", true);
        LoadResult createResult = new LoadResult(new Object[2]);
        // The set with id -14 is loaded through HideVideoHelper; every other set goes through
        // queryMediaItems.
        if (mediaSet.id == -14) {
            createResult.values[0] = HideVideoHelper.loadHiddenVideos();
        } else createResult.values[0] = app.media.helper.AppUtils.queryMediaItems(1, mediaSet, true);

        // The second list is queried for set id -2, and onDataLoaded takes its first element as
        // the last-played item.
        createResult.values[1] = app.media.helper.AppUtils.queryMediaItems(1, new MediaSet(-2), false);
        return createResult;
    }

    @Override
    public final void onDataLoaded(Object oldLoadResult, Object result) {
        // Before initViews has built the adapter, the result is dropped.
        if (adapter != null) {
            LoadResult loadResult = (LoadResult) oldLoadResult;

            boolean hasMediaPermission = (Boolean) loadResult.values[0];
            boolean isScanning = (Boolean) loadResult.values[1];
            LoadResult loadResult2 = (LoadResult) result;
            List list = (List) loadResult2.values[0];
            List list2 = (List) loadResult2.values[1];

            // The last-played row needs the setting on, a non-empty second list, the id -1 set and
            // selector mode off.
            boolean hasLastPlayed = showLastPlayed && list2 != null && !list2.isEmpty()
                    && mediaSet.id == -1 && !isSelectorMode();
            adapter.hasLastPlayed = hasLastPlayed;
            adapter.fragment.headerAdapter.headerCount = adapter.getLayoutMode();
            lastPlayedItem = (hasLastPlayed ? (MediaItem) list2.get(0) : null);

            adapter.selectorMode = isSelectorMode();
            // Recomputed after selectorMode is assigned, because getLayoutMode reads selectorMode
            // and the earlier call saw the previous value.
            adapter.fragment.headerAdapter.headerCount = adapter.getLayoutMode();
            adapter.fragment.headerAdapter.enabled = false;
            if (adapter.selectorMode) {
                // A fresh list on each load clears any earlier selection.
                adapter.selectedItems = new ArrayList();
            }
            adapter.items = list;
            adapter.notifyDataSetChanged();
            boolean isEmpty = adapter.getItemCount() == 0;
            boolean showProgress = isEmpty && hasMediaPermission && isScanning;

            // The empty view replaces the list when there are no rows, unless permission is
            // granted and a scan is running.
            if (showProgress || !isEmpty) {
                emptyHelper.showContent();
            } else {
                ((View) emptyHelper.secondary).setVisibility(View.VISIBLE);
                ((RecyclerView) emptyHelper.primary).setVisibility(View.GONE);
            }

            emptyHelper.showProgress(showProgress);
            if (!isSelectorMode()) {
                // Pull to refresh stays usable while there are rows, or while a scan with
                // permission runs. In selector mode it stays as initViews left it.
                refreshLayout.setEnabled(!isEmpty || (hasMediaPermission && isScanning));
                refreshLayout.setRefreshing(false);
            }

            // Only the first load in selector mode adds the item at select_index. The size check
            // stops an index past the end from being added.
            if (isSelectorMode() && !dataLoaded) {
                int index = getArguments() != null ? getArguments().getInt("select_index", -1) : -1;
                if (index != -1 && index < list.size()) {
                    this.adapter.selectedItems.add((MediaItem) list.get(index));
                }
                this.layoutManager.scrollToPosition(index);
            }
            this.recyclerView.removeItemDecoration(this.itemDecoration);
            if (this.activity instanceof VideoMainActivity) {
                int setId = this.mediaSet.id;
            }
            this.recyclerView.addItemDecoration(this.itemDecoration);

            if (this.activity instanceof VideoEditActivity) {
                VideoListAdapter2.updateTitle(this.adapter);
                // An edit screen whose list has become empty closes itself.
                if (this.adapter.copyItems().isEmpty()) {
                    this.activity.finish();
                }
            } else if (VideoSettings.getInstance().prefs.getBoolean("video_setting_scroll_last_media", false)) {

                // When this setting is on, the target is the first item of the second list if that
                // list is non-empty and the current item's status is -1. Otherwise it is the
                // current playback item. indexOf gives -1 when the item is absent, so the scroll
                // goes to 0. Example: index 3 with a last-played row scrolls to position 5.
                MediaItem videoItem = PlaybackManager.getInstance().getCurrentItem();
                int indexOfCurrent = 0;
                if (!list2.isEmpty() && videoItem.status == -1) {
                    indexOfCurrent = list.indexOf(list2.get(0));
                } else {
                    indexOfCurrent = list.indexOf(PlaybackManager.getInstance().getCurrentItem());
                }
                if (hasLastPlayed) {
                    indexOfCurrent++;
                }
                layoutManager.scrollToPosition(indexOfCurrent + 1);
            }
            // Set last so the preselection above happens only once.
            dataLoaded = true;
        }
    }

    @Override
    public final void onPrepareView(View view) {
        if (ListIndexUtil.canClick()) {
            new VideoPopupMenu(this.activity, 4).show(view);
        }
    }

    public final boolean isSelectorMode() {
        // Without arguments the fragment is never in selector mode.
        if (getArguments() != null) {
            return getArguments().getBoolean("selector_state", false);
        }
        return false;
    }

    @Override
    public final void attachTheme(BaseThemeStyle themeStyle) {
        super.attachTheme(themeStyle);
        // Skipped before initViews. Re-adding the decoration and notifying the adapter redraws
        // every row with the new theme.
        if (this.adapter != null) {
            this.recyclerView.removeItemDecoration(this.itemDecoration);
            this.itemDecoration.paint.setColor(0);
            this.recyclerView.addItemDecoration(this.itemDecoration);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only the grid type (stored value 0; the default is 1) changes columns: 3 on a large
        // screen or in landscape, else 2, the same rule setViewType uses.
        if (((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).getInt("key_sub_video_view_type", 1) == 0 && this.layoutManager != null) {
            this.layoutManager.setSpanCount(AppUtils.isLargeScreen(this.activity) || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2);
        }
    }

    @Override
    public final void onDestroyView() {
        // Releases the ad slots before the base class tears the view down.
        headerAdapter.destroyAll();
        super.onDestroyView();
    }

    @Subscribe
    public void setupLayoutManager(ViewTypeEvent videoListStateEvent) {
        setViewType(videoListStateEvent.value, this.activity.getResources().getConfiguration());
    }

    public final void setViewType(int i, Configuration configuration) {
        // Ignored until initViews has found the recycler view. The adapter must already exist,
        // since its viewType is written here. Type 0 gets a 2- or 3-column grid with
        // VideoSpanSizeLookup; every other type gets one column.
        if (this.recyclerView != null) {
            if (i == 0) {
                this.layoutManager = new GridLayoutManager(this.activity, (AppUtils.isLargeScreen(this.activity) || AppUtils.isLandscapeConfig(configuration)) ? 3 : 2);
                this.layoutManager.setSpanSizeLookup(new VideoSpanSizeLookup(this, 0));
            } else {
                this.layoutManager = new GridLayoutManager(this.activity, 1);
            }
            this.adapter.viewType = i;
            this.adapter.fragment.headerAdapter.enabled = false;
            this.recyclerView.setLayoutManager(this.layoutManager);
        }
    }

    @Override
    public final void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        this.refreshLayout = view.findViewById(R.id.refresh_layout);
        AtomicInteger activeCount = VideoMainActivity.activeCount;
        ((BaseActivity) this.activity).setTitle(R.string.video_videos);

        // Selector mode turns pull to refresh off. Otherwise refresh reaches reload through
        // finishRefresh.
        if (isSelectorMode()) {
            this.refreshLayout.setEnabled(false);
        } else {
            this.refreshLayout.setEnabled(true);
            this.refreshLayout.setOnRefreshListener(this);
        }

        Bundle arguments = getArguments();
        MediaSet mediaSet2 = arguments != null ? arguments.getParcelable("set") : null;
        // With no set argument, an all-videos set with id -1 is built.
        if (mediaSet2 == null) {
            mediaSet2 = new MediaSet(-1, this.activity.getString(R.string.video_player_queue_all_videos));
            mediaSet2.visible = -1;
        }
        mediaSet = mediaSet2;
        boolean isFolder = this.activity instanceof FolderVideoActivity;
        // headerAdapter and mediaSet must be set before the adapter, whose constructor reads both.
        // setViewType needs the adapter, and reload needs emptyHelper and the adapter, so keep
        // this order.
        headerAdapter = new AdSlotManager(this.activity);
        recyclerView = view.findViewById(R.id.video_recyclerview);
        itemDecoration = new DividerDecoration(0, 234157300);
        emptyHelper = new ResourceHolder(this.recyclerView, view.findViewById(R.id.layout_list_empty));
        ((TextView) emptyHelper.tertiary).setText(R.string.video_no_video_file_tips_main);
        emptyHelper.showProgress(true);
        this.adapter = new VideoListAdapter2(this, layoutInflater);

        setViewType(((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).getInt("key_sub_video_view_type", 1), getResources().getConfiguration());
        this.recyclerView.setAdapter(this.adapter);
        reload();
    }

    @Subscribe
    public void onSubtitlePositionChanged(MediaItemHolder mediaItemHolder) {
        // Every list item equal to the event's item takes its values through copyFrom in place.
        // The adapter is not notified, so rows show the change only when next bound.
        MediaItem subtitleControlEvent = mediaItemHolder.item;
        List mediaItems = this.adapter.items;
        if (subtitleControlEvent != null && mediaItems != null) {
            Iterator it = mediaItems.iterator();
            while (it.hasNext()) {
                MediaItem mediaItem = (MediaItem) it.next();
                if (subtitleControlEvent.equals(mediaItem)) {
                    mediaItem.copyFrom(subtitleControlEvent);
                }
            }
        }
    }

    @Subscribe
    public void onMediaQueueChanged(Span VideoListPlayerEvent) {
        // Only a started event triggers a reload.
        if (VideoListPlayerEvent.isStarted()) {
            reload();
        }
    }

    @Subscribe
    public void onVideoSubtitleChange(MediaItemRef callBackEvent) {
        reload();
    }

    @Subscribe
    public void onResumeStatusChange(ResumeStatusEvent ResumeStatusEvent) {
        reload();
    }
}
