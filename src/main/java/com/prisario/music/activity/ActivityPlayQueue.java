/*
 * Displays the player's play queue with drag reordering, loop and random mode icons in the
 * toolbar, and a "position/total" counter. initView builds the toolbar, adapter, touch helper and
 * a control fragment. It then calls onListChanged, onRefresh and onCurrentMusicChanged to fill the
 * screen. onRefresh reloads the queue from PlayerManager and resizes the collapsing toolbar.
 * onCurrentMusicChanged moves the highlight and posts a scroll once each time needsRefresh is
 * armed. onListChanged arms it whenever the mode's isStart value flips.
 */
package com.prisario.music.activity;

import app.task.RecyclerEmptyView;
import app.task.UiTask;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.app.ClickAction;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.util.AppUtils;

import app.theme.ThemeViewApplier;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import app.player3.PlayerManager;

import app.diff.DiffCounter;

import app.player2.UiAction;

import video.overlay.PlayerCallbacks;

import event.PlayEvent;

import app.util4.Utils;

import app.event.progress.DataHelper;
import app.event.progress.BaseThemeStyle;

import sound.effect.equalizer.musicplayer.R;

import app.lyric.PlayQueueAdapter;
import app.lyric.PlayQueueClickListener;

import app.ui.dialog.ActionTask;

import com.bumptech.glide.AppFunctions;

import app.list.decor.ItemTouchHelperCallback;

import app.fragment.QueueControlFragment;

public class ActivityPlayQueue extends BaseActivity {
    public MusicRecyclerView recyclerView;
    public PlayQueueAdapter queueAdapter;
    public ItemTouchHelper itemTouchHelper;
    public RecyclerEmptyView emptyView;
    /**
     * Starts true, so the first onCurrentMusicChanged posts a scroll to the playing item.
     */
    public boolean needsRefresh = true;
    public TextView queueInfoText;
    public View bannerLayout;
    public CollapsingToolbarLayout collapsingToolbar;
    public Toolbar toolbar;
    public boolean dragging;
    public CoordinatorLayout coordinatorLayout;
    public MenuItem loopModeItem;
    public MenuItem randomModeItem;
    /**
     * The last isStart value seen, compared in onListChanged to detect a change.
     */
    public boolean lastLoopState;

    public static final int NONE;

    static {
        NONE = 0;
    }

    /**
     * Refreshes both mode icons from the queue's DiffCounter and tints the random icon with the
     * theme's SizeA or ValueL colour, depending on isStart.
     */
    @Override
    public final void onListChanged() {
        DiffCounter playMode =
                (DiffCounter) PlayerManager.getInstance().playQueue.target;
        loopModeItem.setIcon(com.bumptech.glide.AppFunctions.getLoopModeIcon(playMode));
        randomModeItem.setIcon(com.bumptech.glide.AppFunctions.getRandomModeIcon(playMode));

        Drawable icon = randomModeItem.getIcon();
        // mutate keeps the colour filter on this drawable instead of on a drawable state shared
        // with other users of the same resource.
        icon.mutate();
        BaseThemeStyle theme =
                DataHelper.getInstance().getOrCreateProvider();
        int color = playMode.isStart()
                ? theme.getSizeA()
                : theme.getValueL();
        icon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

        boolean newLoopState =
                playMode.isStart();
        // Only a change in isStart re-arms needsRefresh and re-runs onCurrentMusicChanged, so
        // repeated calls with the same mode post no scroll.
        if (lastLoopState != newLoopState) {
            lastLoopState = newLoopState;
            needsRefresh = true;
            onCurrentMusicChanged(PlayerManager.getInstance().getCurrentMusic());
        }
    }

    @Override
    public final void onCurrentMusicChanged(Music music) {
        int position =
                PlayerManager.getInstance().getQueuePosition();
        queueAdapter.setPlayingIndex(position);
        // Clears the flag before posting, so the scroll action runs once for each time the flag is
        // armed.
        if (needsRefresh) {
            needsRefresh = false;
            recyclerView.post(new UiAction(position, 5, this));
        }
        updateQueueInfo();
    }

    @Override
    public final void onEvent(Object o) {
        // Play events that arrive while the activity is paused are dropped.
        if (o instanceof PlayEvent && !paused) {
            postAction(new ActionTask(this));
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_play_queue;
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle itemThemeStyle) {
        super.onThemeChanged(itemThemeStyle);
        // After the base theming, it re-applies the title-bar style to the RecyclerView's divider
        // tag.
        DataHelper.getInstance().dispatchTagHandler(recyclerView, ThemeViewApplier.TITTLE_BAR, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    public final void initView(View root, Bundle savedInstanceState) {
        coordinatorLayout = (CoordinatorLayout) Utils.findChildView(root, R.id.status_bar_space, R.id.coordinator_layout);

        collapsingToolbar = root.findViewById(R.id.collapsing_toolbar);
        BaseThemeStyle theme = DataHelper.getInstance().getOrCreateProvider();
        collapsingToolbar.setCollapsedTitleTextColor(theme.getSizeEHeight());
        collapsingToolbar.setExpandedTitleColor(theme.getSizeEHeight());

        toolbar = root.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.playing_queue_2);
        toolbar.setNavigationOnClickListener(new ClickAction(this, 12));
        toolbar.inflateMenu(R.menu.menu_fragment_play_extra);
        toolbar.setContentInsetStartWithNavigation(NONE);
        loopModeItem = toolbar.getMenu().findItem(R.id.menu_loop_mode);
        randomModeItem = toolbar.getMenu().findItem(R.id.menu_random_mode);
        toolbar.setOnMenuItemClickListener(new PlayerCallbacks(28));

        root.findViewById(R.id.queue_add).setOnClickListener(new PlayQueueClickListener(this, NONE));
        root.findViewById(R.id.queue_clear).setOnClickListener(new PlayQueueClickListener(this, 1));

        queueInfoText = root.findViewById(R.id.queue_info);
        bannerLayout = root.findViewById(R.id.queue_banner_layout);

        recyclerView = root.findViewById(R.id.recyclerview);
        queueAdapter = new PlayQueueAdapter(this, getLayoutInflater());
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(queueAdapter);

        emptyView = new RecyclerEmptyView(recyclerView, (ViewStub) root.findViewById(R.id.layout_list_empty));

        // Drag reordering is enabled on the callback before the helper is attached to the list.
        ItemTouchHelperCallback itemTouchHelperCallback = new ItemTouchHelperCallback(null);
        itemTouchHelperCallback.dragEnabled = true;
        itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The control fragment is added only on first creation. After recreation the fragment
        // manager already holds it.
        if (savedInstanceState == null) {
            getIntent().getStringExtra("from_class");
            Fragment fragment = new QueueControlFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_banner, fragment, QueueControlFragment.class.getName()).commitAllowingStateLoss();
        }
        // Seeded before onListChanged so that the first call sees no change and posts no extra
        // scroll. onCurrentMusicChanged is called directly below.
        lastLoopState =
                ((DiffCounter) PlayerManager.getInstance().playQueue.target).isStart();
        onListChanged();

        // Runs before onCurrentMusicChanged, so the adapter already has the queue when the playing
        // index is set.
        onRefresh();
        onCurrentMusicChanged(PlayerManager.getInstance().getCurrentMusic());
    }

    /**
     * Shows the one-based position, clamped to the queue size. For example, position 4 of 10 gives
     * "5/10", and an empty queue at position 0 gives "0/0".
     */
    public final void updateQueueInfo() {
        int total =
                 PlayerManager.getInstance().getQueueSize();
        int position =  PlayerManager.getInstance().getQueuePosition();
        int current = Math.min(position + 1, total);
        StringBuilder info = new StringBuilder();
        info.append(current);
        info.append("/");
        info.append(total);
        queueInfoText.setText(info.toString());
    }

    @Override
    public final void onRefresh() {
        queueAdapter.musics =
                PlayerManager.getInstance().getQueue(false);
        queueAdapter.notifyDataSetChanged();
        updateQueueInfo();
        int highlightIndex =
                PlayerManager.getInstance().getQueuePosition();
        queueAdapter.setPlayingIndex(highlightIndex);

        // Checked after the new queue is set on the adapter, so the empty view and the header
        // match the current contents.
        boolean empty = queueAdapter.getItemCount() == NONE;
        if (empty) {
            emptyView.showEmptyView();
        } else {
            emptyView.refreshEmpty();
        }

        int toolbarHeight = getResources().getDimensionPixelOffset(R.dimen.common_title_height);
        // The header is the title height alone when empty, or the title height plus 72dp
        // otherwise. Layout params are only reset when the height actually changes.
        int targetHeight = empty ? toolbarHeight : toolbarHeight + AppUtils.dpToPx(this, 72.0F);
        ViewGroup.LayoutParams params = collapsingToolbar.getLayoutParams();
        boolean needsUpdate = params.height != targetHeight;
        if (needsUpdate) {
            params.height = targetHeight;
            collapsingToolbar.setLayoutParams(params);
        }

        collapsingToolbar.setTitleEnabled(!empty);
        AppUtils.setVisibleOrGone(bannerLayout, empty);

        if (coordinatorLayout != null) {
            // Posted so that the coordinator layout gets the non-empty flag after the current
            // layout changes.
            coordinatorLayout.post(new UiTask(3, coordinatorLayout, !empty));
        }
    }
}
