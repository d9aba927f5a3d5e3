/*
 * Private video screen: lists the hidden videos and asks for lock verification each time it
 * resumes while RequestQueue reports paused. prepareData loads the hidden videos and onDataLoaded
 * puts them into the adapter; pull-to-refresh, Span events and a successful verification all
 * reload through startLoad. A verification result can also carry a list of videos from the
 * launching intent, which are then hidden and the screen closes. The grid's column count and the
 * adapter's style come from the saved display-style preference, read once in initView.
 */
package com.prisario.video.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ClickAction;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.StatusValue;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.event.factory.Span;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.media.tasks.PlaybackManager;
import app.safelock.RequestQueue;
import app.safelock.ThemeApplier;
import app.adapter.MixedListAdapter;
import app.state.LayoutHolder;
import app.util.AppUtils;
import app.video.files.HideVideoHelper;
import app.video.list.VideoToAudioControlFragment;
import app.settings2.VideoSettings;


import com.prisario.adv.BannerAdsContainer;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.view.recycle.VideoRecyclerView;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

import decoration.DividerDecoration;

import video.menu.VideoPopupMenu;

import app.event.Subscribe;

public class HideVideoActivity extends VideoBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public MixedListAdapter adapter;
    public VideoRecyclerView recyclerView;
    public MediaSet privateSet;
    public GridLayoutManager layoutManager;
    public DividerDecoration dividerDecoration;
    public View controlContainer;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.menu_more) {
            new VideoPopupMenu(this, 6).show(view);
        }
    }

    @Override
    public final Object prepareData(Object param) {
        return HideVideoHelper.loadHiddenVideos();
    }

    @Override
    public final void onDataLoaded(Object param, Object data) {
        List list = (List) data;
        // Skipped when no adapter exists yet; the adapter is only created in initView.
        if (this.adapter != null) {
            this.adapter.data = list;
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        AppUtils.matchStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.video_private_video);
        toolbar.setNavigationOnClickListener(new ClickAction(this, 24));
        toolbar.inflateMenu(R.menu.video_menu_activity_safe);
        toolbar.getMenu().findItem(R.id.menu_more).getActionView().setOnClickListener(this);
        app.util2.AppUtils.setupToolbar(toolbar);

        this.controlContainer = findViewById(R.id.main_control_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_control_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
        this.privateSet = new MediaSet(-14);
        this.refreshLayout = view.findViewById(R.id.video_main_refresh);
        this.refreshLayout.setOnRefreshListener(this);

        BannerAdsContainer bannerContainer = findViewById(R.id.main_adv_banner_layout);
        if (bannerContainer != null) {
            bannerContainer.setAdEnable(false);
        }
        this.recyclerView = view.findViewById(R.id.recyclerview);
        // The divider is built with a theme-based color here, and its paint is recolored below
        // before it is attached.
        this.dividerDecoration = new DividerDecoration(1, DataHelper.getInstance().getOrCreateProvider().isLightTheme() ? 218103808 : 234881023);
        this.recyclerView.setEmptyView(view.findViewById(R.id.layout_list_empty));
        this.adapter = new MixedListAdapter(this, getLayoutInflater(), 2);
        // Display style 0 gives a grid of 3 columns on large screens or in landscape and 2
        // otherwise, for example 2 on a phone held upright; any other value, including the default
        // 1, gives a single column.
        int displayStyle = VideoSettings.getInstance().prefs.getInt("key_video_display_style", 1);
        Configuration configuration = getResources().getConfiguration();
        if (this.recyclerView != null) {
            if (displayStyle == 0) {
                int spanCount = 3;
                if (!AppUtils.isLargeScreen(this) && configuration.orientation != 2) {
                    spanCount = 2;
                }
                this.layoutManager = new GridLayoutManager(this, spanCount);
            } else {
                this.layoutManager = new GridLayoutManager(this, 1);
            }
            // The adapter is given the same style value so its rows match the layout chosen above.
            this.adapter.selectedPosition = displayStyle;
            this.adapter.notifyDataSetChanged();
            this.recyclerView.setLayoutManager(this.layoutManager);
            if (DataHelper.getInstance().getOrCreateProvider().isLightTheme()) {
                // Removing the decoration before adding it keeps it from being attached twice if
                // this code runs again on the same view.
                this.recyclerView.removeItemDecoration(this.dividerDecoration);
                this.dividerDecoration.paint.setColor(-723724);
                this.recyclerView.addItemDecoration(this.dividerDecoration);
            } else {
                this.recyclerView.removeItemDecoration(this.dividerDecoration);
                this.dividerDecoration.paint.setColor(234157300);
                this.recyclerView.addItemDecoration(this.dividerDecoration);
            }
        }

        // Set outside the null check above, so the adapter is attached even when no layout manager
        // was configured.
        this.recyclerView.setAdapter(this.adapter);
        startLoad(null);
        StatusValue constraintSet = PlaybackManager.getInstance().getEffectConfig();
        // Applies the current playback configuration at once, as onMediaDisplayChanged does for
        // later events.
        onMediaDisplayChanged(new LayoutHolder(constraintSet));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.video_activity_hide_video;
    }

    @Subscribe
    public void onMediaDisplayChanged(LayoutHolder layoutChanged) {
        AppUtils.setVisibleOrGone(this.controlContainer, layoutChanged.view.d != 3);
    }

    @Subscribe
    public void mediaChange(Span musicEvent) {
        if (musicEvent.isStarted()) {
            startLoad(null);
        }
    }

    @Override
    public final void applyTheme(BaseThemeStyle style) {
        super.applyTheme(style);
        DataHelper.getInstance().dispatchTagHandler(this.recyclerView, ThemeApplier.INSTANCE, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen while RequestQueue is paused asks for
        // the lock again.
        if (RequestQueue.getInstance().paused) {
            startActivityForResult(new Intent(this, LockVerifyActivity.class), 3001);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intentdata) {
        super.onActivityResult(requestCode, resultCode, intentdata);
        // Result of the lock verification started in onResume
        if (requestCode == 3001) {
            // Any result other than RESULT_OK from verification closes the screen, so the list
            // cannot be reached without passing the lock.
            if (resultCode != -1) {
                AndroidUtil.end(this);
                return;
            } else {
                ArrayList list = null;
                if (getIntent() != null) {
                    ArrayList parcelableArrayListExtra = getIntent().getParcelableArrayListExtra("key_video_item_list");
                    // The extra is cleared once read, so a later verification in the same activity
                    // does not hide the same videos again.
                    getIntent().putParcelableArrayListExtra("key_video_item_list", null);
                    list = parcelableArrayListExtra;
                }
                if (list != null) {
                    // When the screen was opened with videos to hide, it hides them and then
                    // closes instead of showing the list.
                    HideVideoHelper.hideVideosWithCheck(this, list);
                    AndroidUtil.end(this);
                    return;
                }
                onRefresh();
                return;
            }
        }
        // A result for request 3002 carrying code 12305 also closes the screen.
        if (requestCode == 3002 && resultCode == 12305) {
            AndroidUtil.end(this);
        }
    }

    @Override
    public final void onRefresh() {
        // The spinner is stopped at once rather than when loading finishes; the reload then runs
        // through startLoad.
        this.refreshLayout.setRefreshing(false);
        startLoad(null);
    }


}
