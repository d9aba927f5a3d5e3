/*
 * Fragment that lists video folders, with an optional last-played item counted as a header. reload
 * captures the permission and scan state, shows progress when the list is empty and loading is
 * possible, and passes both flags to loadAsync. prepareData receives that LoadResult, groups media
 * rows by folder with SQL, sorts them by the saved preferences, and looks up the most recently
 * played item. onDataLoaded installs the list in the adapter, sets the header count, and chooses
 * between the content and the empty view. initViews creates the adapter and empty-state holder
 * that reload needs, then makes the first reload call.
 */
package app.video.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.concurrent.ResourceHelper;
import app.event.factory.Span;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.list.decor.ListSpacingDecoration;
import app.media.helper.AppUtils;
import app.media.query.CustomMediaQuery;
import app.media.query.MediaSetQuery;
import app.safelock.ThemeApplier;
import app.settings2.VideoSettings;
import app.sort.SortComparator;
import app.sort.VideoSortComparator;
import app.ui.widget.ResourceHolder;
import app.video.files.WebViewFactoryAdapter;
import download.AdSlotManager;
import app.event.Subscribe;
import task.LoadResult;
import app.media.MediaManager;
import scanner.ScanManager;
import menu.ListIndexUtil;
import refresh.RefreshListener;
import ui.theme.BaseThemedFragment;
import video.menu.VideoPopupMenu;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.activity.VideoMainActivity;
import com.prisario.video.view.recycle.VideoRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import sound.effect.equalizer.musicplayer.R;

public class VideoFolderFragment extends BaseThemedFragment implements RefreshListener {

    public VideoRecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public ResourceHolder emptyState;
    public MediaItem lastPlayedItem;
    public VideoListAdapter folderAdapter;
    public AdSlotManager listState;

    @Override
    public final int getLayoutId() {
        return R.layout.video_fragment_main;
    }

    @Override
    public final void finishRefresh() {
        // Finishing a refresh reloads the list through the same path as the first load.
        reload();
    }

    @Override
    public final void reload() {
        // Permission and scanning are read once here and carried in the LoadResult, so prepareData
        // and onDataLoaded work from the same values used for the progress decision.
        boolean hasPermission = ResourceHelper.hasMediaPermission(this.activity);
        boolean isScanning = ScanManager.getInstance().scanning;
        // Progress shows only when no rows are displayed yet, permission is granted, and no scan
        // is running.
        boolean loading = this.folderAdapter.getItemCount() == 0 && hasPermission && !isScanning;
        this.emptyState.showProgress(loading);
        this.emptyState.showContent();
        loadAsync(LoadResult.create(hasPermission, isScanning));
    }

    @Override
    public final Object prepareData(Object argument) {
        boolean hasPermission = (Boolean) ((LoadResult) argument).values[0];
        MediaItem lastPlayed = null;
        // Without permission, returns a null last-played item and an empty list without querying.
        if (!hasPermission) {
            return LoadResult.create(null, new ArrayList<>());
        }
        MediaManager manager = MediaManager.getInstance();
        MediaSetQuery query = new MediaSetQuery();
        // Groups the shown rows of mediatbl by folder_path, counting ids per folder. Only rows
        // whose size exceeds CustomMediaQuery.getVideoSizeLimit are included.
        query.sql = "select folder_path as s_name, count(_id) as s_m_count, o_id as s_album_id, path as s_album_path from mediatbl where show = 1"
                + " and mediatbl.size > " + CustomMediaQuery.getVideoSizeLimit() + " group by folder_path";
        MediaManager.Result result = manager.query(query);

        // With no saved preference, folders are sorted by name and not reversed.
        String sortStyle = VideoSettings.getInstance().prefs.getString("pref_video_folder_sort_style", "video_folder_name");
        boolean isSortReverse = VideoSettings.getInstance().prefs.getBoolean("pref_video_folder_sort_reverse", false);
        SortComparator comparator;
        // "video_folder_amount" selects VideoSortComparator(0) and "video_folder_date" selects
        // VideoSortComparator(1). Any other stored value, including unknown ones, falls back to
        // SortComparator(0).
        if ("video_folder_amount".equals(sortStyle)) {
            comparator = new VideoSortComparator(0);
        } else if ("video_folder_date".equals(sortStyle)) {
            comparator = new VideoSortComparator(1);
        } else {
            comparator = new SortComparator(0);
        }
        comparator.setReverse(isSortReverse);
        List folders = (List) result.value;
        Collections.sort(folders, comparator);
        // The reverse preference is stored on the comparator; when it reads back true, the sorted
        // list is also reversed in place after sorting.
        if (comparator.reverse) {
            Collections.reverse(folders);
        }
        // This is the same list object that was just sorted, so the adapter receives the sorted
        // order.
        List list = (List) result.value;
        // The setting defaults to true. The query asks for one item from the media set with id -2,
        // and only the first result, when there is one, becomes the header item.
        if (VideoSettings.getInstance().prefs.getBoolean("setting_show_last_play", true)) {
            List recent = AppUtils.queryMediaItems(1, new MediaSet(-2), false);
            if (app.util.AppUtils.sizeOf(recent) > 0) {
                lastPlayed = (MediaItem) recent.get(0);
            }
        }
        return LoadResult.create(lastPlayed, list);
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        AtomicInteger counter = VideoMainActivity.activeCount;
        ((BaseActivity) activity).setTitle(R.string.video_videos);
        // Created disabled; its headerCount is set in onDataLoaded from whether a last-played item
        // exists.
        listState = new AdSlotManager(activity);
        listState.enabled = false;
        refreshLayout = view.findViewById(R.id.video_main_refresh);
        // This fragment is the refresh listener, so a pull-to-refresh goes through this class's
        // RefreshListener methods.
        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recyclerview);

        // Adds 8 dp spacing between rows when the conversion yields a positive pixel value.
        int dpToPx = app.util.AppUtils.dpToPx(this.activity, 8.0f);
        if (dpToPx > 0) {
            recyclerView.addItemDecoration(new ListSpacingDecoration(dpToPx));
        }
        emptyState = new ResourceHolder(recyclerView, view.findViewById(R.id.layout_list_empty));
        recyclerView.setHasFixedSize(true);
        // Orientation 1 is vertical, and the false argument keeps the normal, non-reversed order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, 1, false));
        folderAdapter = new VideoListAdapter(this, inflater, 0);
        folderAdapter.setHasStableIds(true);
        recyclerView.setAdapter(folderAdapter);
        // First load, made only after the adapter and empty-state holder above exist, because
        // reload reads both.
        reload();
    }

    @Override
    public final void onDataLoaded(Object argument, Object result) {
        LoadResult request = (LoadResult) argument;
        boolean hasPermission = (Boolean) request.values[0];
        boolean isScanning = (Boolean) request.values[1];
        Object[] loaded = ((LoadResult) result).values;
        lastPlayedItem = (MediaItem) loaded[0];
        // Header count is 1 when a last-played item was found and 0 otherwise.
        listState.headerCount = lastPlayedItem != null ? 1 : 0;
        folderAdapter.data = (List) loaded[1];
        folderAdapter.notifyDataSetChanged();
        boolean isEmpty = this.folderAdapter.getItemCount() == 0;
        boolean loading = isEmpty && hasPermission && !isScanning;
        // Content stays shown while a load is still expected or when there are rows. Otherwise the
        // empty view is made visible and the list is set to GONE; for example, denied permission
        // with no rows shows the empty view.
        if (loading || !isEmpty) {
            this.emptyState.showContent();
        } else {
            ((View) this.emptyState.secondary).setVisibility(View.VISIBLE);
            ((RecyclerView) this.emptyState.primary).setVisibility(View.GONE);
        }
        this.emptyState.showProgress(loading);
        // Pull-to-refresh is allowed when rows exist, or when permission is granted and a scan is
        // running.
        this.refreshLayout.setEnabled(!isEmpty || (hasPermission && isScanning));
        this.refreshLayout.setRefreshing(false);

    }

    @Override
    public final void onPrepareView(View view) {
        // The popup, created with the value 7, opens only when ListIndexUtil.canClick allows it.
        if (ListIndexUtil.canClick()) {
            new VideoPopupMenu(activity, 7).show(view);
        }
    }

    @Subscribe
    public void reLoad(Span span) {
        // Only a Span whose isStarted is true triggers a reload.
        if (span.isStarted()) {
            reload();
        }
    }

    @Override
    public final void attachTheme(BaseThemeStyle baseThemeStyle) {
        super.attachTheme(baseThemeStyle);
        // After the divider handler is applied to the recycler view, the adapter is notified so
        // rows rebind with the new theme. The null check covers theme calls that arrive before
        // initViews has created the adapter.
        DataHelper.getInstance().dispatchTagHandler(recyclerView, ThemeApplier.INSTANCE, "TAG_RECYCLER_DIVIDER");
        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onDestroyView() {
        // Ad slots are destroyed before the base class tears down the view.
        listState.destroyAll();
        super.onDestroyView();
    }
}
