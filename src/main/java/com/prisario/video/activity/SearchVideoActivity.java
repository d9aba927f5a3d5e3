/*
 * Shows every video in a list that filters by title as the user types into a SearchView added to
 * the toolbar. onPrepareCreate builds the MediaSet that prepareData queries, and onDataLoaded
 * copies the result into allItems and reapplies the current keyword. onQueryTextChange fills
 * filteredItems from allItems and points the adapter at it. The grid or list layout comes from the
 * "key_sub_video_view_type" preference and is rebuilt when the configuration changes, and Span and
 * MediaItemRef events trigger a reload through startLoad.
 */
package com.prisario.video.activity;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.MixedListAdapter;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.view.QueryTextListener;
import com.prisario.music.view.SearchView;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.view.recycle.VideoRecyclerView;
import com.lb.library.AndroidUtil;

import decoration.DividerDecoration;

import app.event.factory.MediaItemRef;
import app.event.factory.Span;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.video.files.WebViewFactoryAdapter;

import app.settings2.VideoSettings;

import sound.effect.equalizer.musicplayer.R;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;

import app.util.AppUtils;

import app.event.Subscribe;

public class SearchVideoActivity extends VideoBaseActivity implements QueryTextListener {
    public static final int DEFAULT_FLAG = 0;
    public VideoRecyclerView videoList;
    public SearchView searchView;
    public MixedListAdapter videoAdapter;
    public View emptyView;
    public DividerDecoration dividerDecoration;
    /**
     * The list the adapter shows after any query; it is rebuilt from allItems on each change.
     */
    public final ArrayList<MediaItem> filteredItems = new ArrayList<>();
    /**
     * The full result of the last load; filtering never changes it.
     */
    public final ArrayList<MediaItem> allItems = new ArrayList<>();
    /**
     * Stored in lower case, or as an empty string for a blank query, so it can be reapplied after
     * a reload.
     */
    public String searchKeyword;
    public MediaSet mediaSet;

    @Override
    public final void onQueryTextSubmit() {
        AppUtils.hideKeyboard(searchView.getEditText(), this);
    }

    @Override
    public final void initView(View rootView, Bundle savedInstanceState) {
        AppUtils.matchStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        searchView = new SearchView(this, null);
        searchView.setOnQueryTextListener(this);
        searchView.getEditText().setHint(R.string.video_scan_keyword);
        // Focus is requested 100 ms later, after the view has been added to the toolbar.
        searchView.postDelayed(() -> searchView.getEditText().requestFocus(), 100L);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        toolbar.addView(searchView, layoutParams);
        AppUtils.hideKeyboard(searchView.getEditText(), this);
        videoList = findViewById(R.id.recyclerview);
        // A 1 dp divider that starts in the dark-theme color; applyTheme switches it for light
        // themes.
        dividerDecoration = new DividerDecoration(AppUtils.dpToPx(this, 1.0F), 0x0DF4F4F4);
        emptyView = findViewById(R.id.layout_list_empty);
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText(R.string.video_no_search_result_tips);
        videoAdapter = new MixedListAdapter(this, LayoutInflater.from(this), 3);
        // Starts on the still-empty allItems until the first load finishes.
        videoAdapter.data = allItems;
        videoAdapter.notifyDataSetChanged();
        int videoStyle = ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).getInt("key_sub_video_view_type", 1);
        updateLayoutManager(videoStyle, getResources().getConfiguration());
        videoList.setAdapter(videoAdapter);
        if (videoList != null) {
            // Hides the empty view while loading so "no results" does not flash before data
            // arrives; onDataLoaded sets it back.
            videoList.setEmptyView(null);
        }
        startLoad(null);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.video_activity_video_list_search;
    }

    @Override
    public final boolean onPrepareCreate(Bundle savedInstanceState) {
        // The MediaSet must exist before the base class runs, because prepareData reads it when
        // loading.
        mediaSet = new MediaSet(-1, getString(R.string.video_player_queue_all_videos));
        mediaSet.mediaType = 1;
        super.onPrepareCreate(savedInstanceState);
        return false;
    }

    @Override
    public final Object prepareData(Object tag) {
        return app.media.helper.AppUtils.queryMediaItems(1, mediaSet, true);
    }

    @Override
    public final void onDataLoaded(Object tag, Object data) {
        if (videoAdapter != null) {
            List<MediaItem> items = (List<MediaItem>) data;
            allItems.clear();
            allItems.addAll(items);
            // Reruns the current filter so a reload keeps the user's query.
            onQueryTextChange(searchKeyword);
            videoList.setEmptyView(emptyView);
            // Removing the divider before adding it keeps a single copy, since RecyclerView would
            // otherwise draw it twice.
            videoList.removeItemDecoration(dividerDecoration);
            videoList.addItemDecoration(dividerDecoration);
        }
    }

    @Override
    public final void applyTheme(BaseThemeStyle baseThemeStyle) {
        super.applyTheme(baseThemeStyle);
        if (videoAdapter != null) {
            // Light themes use an opaque light gray divider; dark themes use the same gray at
            // alpha 0x0D, about 5% opacity.
            if (DataHelper.getInstance().getOrCreateProvider().isLightTheme()) {
                videoList.removeItemDecoration(dividerDecoration);
                dividerDecoration.paint.setColor(0xFFF4F4F4);
                videoList.addItemDecoration(dividerDecoration);
            } else {
                videoList.removeItemDecoration(dividerDecoration);
                dividerDecoration.paint.setColor(0x0DF4F4F4);
                videoList.addItemDecoration(dividerDecoration);
            }
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Type 0 gives a grid with 3 columns on large screens or in landscape and 2 otherwise; for
     * example, a phone in portrait gets 2. Any other type gives one column.
     */
    public final void updateLayoutManager(int type, Configuration configuration) {
        if (videoList != null) {
            GridLayoutManager layoutManager;
            if (type == 0) {
                int spanCount = AppUtils.isLargeScreen(this) || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2;
                layoutManager = new GridLayoutManager(this, spanCount);
            } else {
                layoutManager = new GridLayoutManager(this, 1);
            }
            videoAdapter.selectedPosition = type;
            videoList.setLayoutManager(layoutManager);
        }
    }

    @Override
    public final void onQueryTextChange(String keyword) {
        // A blank query shows all items.
        if (AppUtils.isBlankString(keyword)) {
            searchKeyword = "";
            filteredItems.clear();
            filteredItems.addAll(allItems);
        } else {
            // The keyword is lowercased with the English locale and each title with the China
            // locale, then matched as a substring; for example, "Cat" becomes "cat" and matches
            // "My CAT clip".
            searchKeyword = keyword.toLowerCase(Locale.ENGLISH);
            filteredItems.clear();
            for (MediaItem item : allItems) {
                if (item.title.toLowerCase(Locale.CHINA).contains(searchKeyword)) {
                    filteredItems.add(item);
                }
            }
        }
        if (videoAdapter != null) {
            // The adapter switches from allItems to the filtered list.
            videoAdapter.data = filteredItems;
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onBackPressed() {
        AppUtils.hideKeyboard(searchView.getEditText(), this);
        AndroidUtil.end(this);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout manager so the column count follows the new orientation.
        int videoStyle = ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).getInt("key_sub_video_view_type", 1);
        updateLayoutManager(videoStyle, getResources().getConfiguration());
    }

    @Subscribe
    public void onMediaQueueChanged(Span event) {
        // Reloads only when the event reports that it has started.
        if (event.isStarted()) {
            if (videoList != null) {
                videoList.setEmptyView(null);
            }
            startLoad(null);
        }
    }

    @Subscribe
    public void onVideoSubtitleChange(MediaItemRef event) {
        if (videoList != null) {
            videoList.setEmptyView(null);
        }
        startLoad(null);
    }
}
