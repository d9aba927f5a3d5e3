/*
 * Shows the playlist screen: a header with four song counts above a reorderable list of playlists.
 * prepareData reads the counts and the playlists, or only two counts when the tag is
 * "updateCount". onDataLoaded writes the counts into the header rows and, on a full load, swaps
 * the list and restores the scroll position saved in Registry. initViews wires the toolbar, the
 * bottom player child, the list with swipe handling and a one-time guide before the first load.
 * List, player and playlist events, theme changes and track changes then refresh parts of the
 * screen.
 */
package app.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ReorderAdapter;
import app.dialog4.BaseMusicFragment;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.library.MusicDao;
import app.list.decor.ItemTouchHelperCallback;
import app.lyric.SwipeCallback;
import app.menu.ItemMenuPopup;
import app.panel.ActionRunnable;
import app.task.PlaylistHeader;
import app.task.ThemeBinder;
import app.util.MultiHolder;
import app.util.Registry;
import app.util2.AppUtils;
import app.util2.Preferences;
import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;
import com.lb.library.AndroidUtil;
import event.ListChangedEvent;
import event.MusicSetEvent2;
import event.MusicSetPair;
import event.PlayerEvent;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public class PlaylistFragment extends BaseMusicFragment implements Toolbar.OnMenuItemClickListener {
    public ReorderAdapter adapter;
    public Toolbar toolbar;
    public MusicRecyclerView recyclerView;
    public PlaylistHeader header;
    /**
     * Kept as a field so onDataLoaded can restore the saved scroll position.
     */
    public WrapContentLinearLayoutManager layoutManager;

    @Override
    public final void onRefresh() {
        loadAsync(null);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_playlist;
    }

    @Override
    public final Object prepareData(Object object) {
        ListSectionInfo pair = new ListSectionInfo();
        // The field names do not match the content: sectionSize holds count -2 (recent play row),
        // columnCount holds -11 (most played), headerCount holds 1 (favorites), and footerCount
        // holds -3 (recently added).
        pair.sectionSize = MusicDao.getInstance().getMusicCount(-2);
        pair.columnCount = MusicDao.getInstance().getMusicCount(-11);
        // A count-only refresh leaves the remaining entries untouched
        if (!"updateCount".equals(object)) {
            // On a count-only load these three fields stay unset, and onDataLoaded does not read
            // them for that tag.
            pair.headerCount = MusicDao.getInstance().getMusicCount(1);
            pair.footerCount = MusicDao.getInstance().getMusicCount(-3);
            pair.sections = MusicDao.getInstance().getPlaylists(false);
        }
        return pair;
    }

    @Override
    public final void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // The toolbar is looked up through Utils.findChildView with the status bar space id and
        // the toolbar id.
        toolbar = (Toolbar) app.util4.Utils.findChildView(view, R.id.status_bar_space, R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_left);
        toolbar.setNavigationOnClickListener(new ActionClickListener(this, 0));
        toolbar.inflateMenu(R.menu.menu_fragment_playlist);
        toolbar.setOnMenuItemClickListener(this);
        AppUtils.setupToolbar(toolbar);

        // The bottom player is added only on first creation; after recreation the child fragment
        // manager restores it, so adding it again would duplicate it.
        if (bundle == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.main_bottom_control_container, new BottomPlayerFragment(), "FragmentMainControl2")
                    .commitAllowingStateLoss();
        }
        recyclerView = view.findViewById(R.id.recyclerview);
        adapter = new ReorderAdapter(this, layoutInflater, 3);
        layoutManager = new WrapContentLinearLayoutManager(RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The header is built on the recycler before the adapter is attached.
        header = new PlaylistHeader((BaseActivity) activity, recyclerView);
        recyclerView.setAdapter(adapter);
        // Swipe and drag on the list go through ItemTouchHelperCallback wrapping SwipeCallback(7).
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelperCallback(new SwipeCallback(7)));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        loadAsync(null);
        // The guide is shown only once
        if (Preferences.getInstance().getBoolean("preference_gide", true)) {
            // The flag is cleared before the guide is added, so it is not shown again even if this
            // transaction never completes. The host must be a MainActivity because of the cast.
            Preferences.getInstance().putBoolean("preference_gide", false);
            MainActivity mainActivity = (MainActivity) activity;
            FragmentTransaction beginTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
            // The guide covers the whole content area and is on the back stack, so Back removes
            // it.
            beginTransaction.add(android.R.id.content, new GuideFragment(), GuideFragment.class.getSimpleName());
            beginTransaction.addToBackStack(null);
            beginTransaction.commitAllowingStateLoss();
        }
        // ActionRunnable code 13 is posted so it runs after the list's first layout.
        recyclerView.post(new ActionRunnable(this, 13));
    }

    @Override
    public final void onDataLoaded(Object tag, Object result) {
        ListSectionInfo pair = (ListSectionInfo) result;
        // Counts are written only after initViews has created the adapter and the header.
        if (adapter != null) {
            ((TextView) header.recentPlayItem.findViewById(R.id.music_item_artist)).setText(String.valueOf(pair.sectionSize));
            ((TextView) header.mostPlayItem.findViewById(R.id.music_item_artist)).setText(String.valueOf(pair.columnCount));
            // A count-only load updates just the recent-play and most-played rows and keeps the
            // list and its scroll position.
            if (!"updateCount".equals(tag)) {
                ((TextView) header.favoriteItem.findViewById(R.id.music_item_artist)).setText(String.valueOf(pair.headerCount));
                ((TextView) header.recentAddItem.findViewById(R.id.music_item_artist)).setText(String.valueOf(pair.footerCount));
                adapter.items = pair.sections;
                adapter.notifyDataSetChanged();
                Object lastPosition = Registry.take("FragmentPlaylist_lastPosition", true);
                Object lastOffset = Registry.take("FragmentPlaylist_lastOffset", true);
                // Scrolling happens only when both saved values exist, and each must be an
                // Integer.
                if (lastPosition != null && lastOffset != null) {
                    layoutManager.scrollToPositionWithOffset((int) (Integer) lastPosition, (int) (Integer) lastOffset);
                }
            }
        }
    }

    @Override
    public final void setupShuffleButton(CustomFloatingActionButton customFloatingActionButton, RecyclerLocationView recyclerLocationView) {
        super.setupShuffleButton(customFloatingActionButton, recyclerLocationView);
        customFloatingActionButton.setImageResource(R.drawable.ic_add);
        customFloatingActionButton.bindTo(recyclerView, null);
        // This replaces whatever click handling the base setup installed, so the button runs
        // ActionClickListener code 1.
        customFloatingActionButton.setOnClickListener(new ActionClickListener(this, 1));
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        if (adapter != null) {
            PlaylistHeader playlistHeader = header;
            // Header rows are re-themed through ThemeBinder, then every playlist row is rebound to
            // pick up the new style.
            DataHelper.getInstance().traverseWithHandler(playlistHeader.headerView, new ThemeBinder(0, playlistHeader));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onEvent(Object event) {
        // Each of these events triggers a full reload with a null tag, refreshing all four counts and
        // the playlists.
        if (event instanceof ListChangedEvent) {
            loadAsync(null);
        } else if (event instanceof PlayerEvent) {
            loadAsync(null);
        } else if (event instanceof MusicSetEvent2 || event instanceof MusicSetPair) {
            // A playlist was deleted or renamed.
            loadAsync(null);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlaylistHeader playlistHeader = header;
        // The header is null before initViews. Otherwise the four count rows are resized for the
        // new configuration.
        if (playlistHeader != null) {
            playlistHeader.applyLayoutSizes(newConfig, playlistHeader.favoriteItem, playlistHeader.recentAddItem, playlistHeader.recentPlayItem, playlistHeader.mostPlayItem);
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // launchedFromShortcut is cleared only when the fragment is visible and resumed inside
        // MainActivity. onResume repeats this check so either event can clear it.
        if ((activity instanceof MainActivity) && !isHidden() && isResumed() && AppUtils.launchedFromShortcut) {
            AppUtils.launchedFromShortcut = false;
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        View findViewById;
        PlaylistFragment playlistFragment = this;
        if (menuItem.getItemId() == R.id.menu_search) {
            BActivity bActivity = playlistFragment.activity;
            AndroidUtil.start(bActivity, ActivitySearch.class);
            return true;
        } else if (menuItem.getItemId() == R.id.menu_more && (findViewById = playlistFragment.toolbar.findViewById(menuItem.getItemId())) != null) {
            BaseActivity baseActivity = (BaseActivity) playlistFragment.activity;
            ArrayList arrayList = (ArrayList) playlistFragment.adapter.items;
            // As at the other callers, the popup is filled after its data is set.
            ItemMenuPopup itemMenuPopup = new ItemMenuPopup(baseActivity, false, 2);
            itemMenuPopup.data = arrayList;
            itemMenuPopup.inflateContent();
            itemMenuPopup.show(findViewById);
            return true;
        } else {
            // Every other item is still reported as handled.
            return true;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if ((activity instanceof MainActivity) && !isHidden() && isResumed() && AppUtils.launchedFromShortcut) {
            AppUtils.launchedFromShortcut = false;
        }
    }

    @Override
    public final void onCurrentMusicChanged(Music music) {
        // A track change posts ActionRunnable code 4 through MultiHolder with a 500 ms delay
        // rather than acting at once.
        MultiHolder.getInstance().postDelayed(new app.ui.dispatch.ActionRunnable(this, 4), 500L);
    }
}
