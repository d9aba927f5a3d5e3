/*
 * Shows the songs of one MusicSet as a recycler list, with an index bar, an empty view, a shuffle
 * button and a shared location view. initViews builds the views from the "set" argument and starts
 * a load. prepareData queries the songs into a ListState, and onDataLoaded pushes them into the
 * adapter and the index. Later reloads are triggered by refreshes, player events and a changed
 * ignore-articles preference seen on resume. The set id decides the layout manager, the swipe
 * support, the empty-view button and whether the shuffle button is bound.
 */
package app.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog4.BaseMusicFragment;
import app.event.progress.BaseThemeStyle;
import app.gift.ActionClickListener;
import app.indexbar.IndexScrollSync;
import app.library.MusicDao;
import app.list.decor.ItemTouchHelperCallback;
import app.lyric.MusicUpdateTask;
import app.lyric.SwipeCallback;
import app.player3.MusicUtil;
import app.player3.PlayerManager;
import app.task.RecyclerEmptyView;
import app.ui.dialog.ActionTask;
import app.ui.dispatch.ActionRunnable;
import app.ui.music.MusicIndexController;
import app.util2.AppUtils;
import app.util2.Preferences;
import app.video.list.VideoSpanSizeLookup;
import download.AdSlotManager;
import event.MusicSetEvent;
import event.PlayerEvent;

import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import app.menu.ItemMenuPopup;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public class MusicSetFragment2 extends BaseMusicFragment {
    public RecyclerLocationView locationView;
    public MusicRecyclerView recyclerView;
    public MusicListAdapter adapter;
    public MusicIndexController indexBarHelper;
    public RecyclerEmptyView emptyViewHelper;
    public MusicSet musicSet;
    public AdSlotManager headerConfig;
    public boolean ignoreArticles;
    /**
     * Set the first time onDataLoaded applies a result; onResume checks it so that it never
     * reloads before a first load has finished.
     */
    public boolean loaded;
    public boolean reloadPending;
    /** Whether the list adapter drops an image view's pending load before binding a new one. */
    public boolean clearImageOnBind;

    public static void callSuperThemeChanged(MusicSetFragment2 fragment, BaseThemeStyle themeStyle) {
        fragment.superOnThemeChanged(themeStyle);
    }

    /**
     * The set is stored under "set", the same key initViews reads back. Without that argument,
     * initViews falls back to a tracks set.
     */
    public static MusicSetFragment2 newInstance(MusicSet musicSet) {
        MusicSetFragment2 fragment = new MusicSetFragment2();
        Bundle args = new Bundle();
        args.putParcelable("set", musicSet);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onRefresh() {
        loadAsync(null);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public final Object prepareData(Object obj) {
        // ListState carries three things: the song list, its size in position, and the
        // ignore-leading-articles preference in dirty. onDataLoaded later copies dirty into
        // ignoreArticles.
        ListState state = new ListState();
        ArrayList<Music> musics = MusicDao.getInstance().queryMusics(musicSet, false);
        state.position = musics.size();
        state.items = musics;
        if (musicSet.id == -4) {
            // 艺术家集合时，按艺术家名查询专辑
            MusicDao.getInstance().getAlbumsByArtist(musicSet.name);
        }
        state.dirty = Preferences.getInstance().getBoolean("ignore_leading_articles", false);
        return state;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        MusicSet setArg = null;
        if (getArguments() != null) {
            setArg = getArguments().getParcelable("set");
        }
        if (setArg == null) {
            setArg = AppUtils.createTracksSet(this.activity);
        }
        this.musicSet = setArg;
        this.headerConfig = new AdSlotManager(this.activity);
        // The header is enabled only for id -1 and only when the host is not an ActivityTheme.
        this.headerConfig.enabled = !(activity instanceof ActivityTheme) && musicSet.id == -1;
        this.headerConfig.headerCount = 0;
        this.recyclerView = rootView.findViewById(R.id.recyclerview);
        // For id -1 updateLayoutManager picks the manager. It runs here before the adapter is set,
        // and at that point no manager exists, so it does not refresh the index handler.
        if (musicSet.id == -1) this.updateLayoutManager(this.darkMode);
        else this.recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        this.recyclerView.setHasFixedSize(true);
        this.adapter = new MusicListAdapter(this, inflater);
        this.recyclerView.setAdapter(this.adapter);
        this.emptyViewHelper = new RecyclerEmptyView(this.recyclerView, rootView.findViewById(R.id.layout_list_empty));
        // The list stays in its loading state until onDataLoaded clears it.
        this.emptyViewHelper.setLoading(true);
        // Ids above 0, -1 and -3 get an empty-view button wired to action 22. Only -1 and -3 also
        // get the rescan text and icon.
        if (musicSet.id > 0 || musicSet.id == -1 || musicSet.id == -3) {
            if (musicSet.id == -1 || musicSet.id == -3) {
                emptyViewHelper.showExtraText = true;
                emptyViewHelper.emptyButtonText = ((BaseActivity) activity).getString(R.string.rescan_library);
                emptyViewHelper.emptyButtonIcon = ((BaseActivity) activity).getDrawable(R.drawable.vector_left_menu_scan_library);
            }
            emptyViewHelper.showEmptyButton = true;
            emptyViewHelper.emptyButtonListener = new ActionClickListener(this, 22);
        }
        // Swipe handling through ItemTouchHelper is attached only for positive ids.
        if (musicSet.id > 0) {
            new ItemTouchHelper(new ItemTouchHelperCallback(new SwipeCallback(2))).attachToRecyclerView(this.recyclerView);
        }
        RecyclerIndexBar recyclerIndexBar = rootView.findViewById(R.id.recyclerview_index);
        this.indexBarHelper = new MusicIndexController(this.recyclerView, recyclerIndexBar);
        this.indexBarHelper.cache = this.headerConfig;
        this.locationView = ((BaseActivity) this.activity).findViewById(R.id.recyclerview_location);
        if (!this.viewDestroyed && this.locationView != null) {
            this.locationView.setAllowShown(true);
            // move the location view from its previous list to this one
            RecyclerLocationView locationView = this.locationView;
            MusicRecyclerView recyclerView = this.recyclerView;
            RecyclerView previous = locationView.recyclerView;
            RecyclerView.OnScrollListener scrollListener = locationView.scrollRunnable;
            // Detaching from the previous list removes both its scroll and touch listeners.
            // Otherwise that old list would keep driving the shared location view.
            if (previous != null) {
                previous.removeOnScrollListener(scrollListener);
                locationView.recyclerView.setOnTouchListener(null);
                locationView.recyclerView = null;
                locationView.updateVisibility();
            }
            locationView.recyclerView = recyclerView;
            if (recyclerView != null) {
                recyclerView.setOnTouchListener(locationView.scrollListener);
                locationView.recyclerView.addOnScrollListener(scrollListener);
            } else {
                locationView.updateVisibility();
            }
            // Syncs the location view with the adapter's selected position, which matters because
            // nothing has been loaded yet.
            this.locationView.setPosition(adapter.selectedPosition);
        }
        loadAsync(null);
    }

    @Override
    public final void onDataLoaded(Object obj, Object data) {
        ListState state = (ListState) data;
        MusicSet musicSet = this.musicSet;
        // When the result is empty for id -1 and MusicUtil.rescanning is TRUE, the result is
        // dropped and the loading state stays. Boolean.TRUE.equals also treats a null flag as
        // false.
        if (state.position == 0 && musicSet.id == -1 && Boolean.TRUE.equals(MusicUtil.rescanning))
            return;
        this.emptyViewHelper.setLoading(false);
        this.ignoreArticles = state.dirty;
        this.loaded = true;
        this.adapter.musics = state.items;
        // The sort field is read before notifyDataSetChanged, so that rebinding and the index
        // rebuild below both use the current sort.
        this.adapter.sortField = Preferences.getInstance().getMusicSort(this.adapter.host.musicSet.id, false);
        this.adapter.notifyDataSetChanged();
        this.musicSet.musicCount = state.position;
        this.adapter.highlightMusic(PlayerManager.getInstance().getCurrentMusic());
        this.indexBarHelper.refreshSortIndex(this.musicSet, adapter.musics, false);
        // The empty view is chosen from the adapter's item count after the update, not from
        // state.position.
        if (this.adapter.getItemCount() == 0) {
            this.emptyViewHelper.showEmptyView();
        } else {
            this.emptyViewHelper.refreshEmpty();
        }
    }

    @Override
    public final void onDarkModeChanged(boolean darkMode) {
        // The first visible child is saved as a Point, with x holding its adapter position and y
        // its top offset. For example, item 12 at top -40 gives (12, -40), and after the manager
        // is swapped the list is scrolled back with scrollToPositionWithOffset(12, -40).
        Point rvState = null;
        if (recyclerView != null) {
            // Both managers that updateLayoutManager installs are LinearLayoutManager types, since
            // GridLayoutManager extends it, so this cast holds.
            RecyclerView.LayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                View firstView = layoutManager.getChildAt(0);
                int firstPos = 0, firstTop = 0;
                if (firstView != null) {
                    firstPos = layoutManager.getPosition(firstView);
                    firstTop = firstView.getTop();
                }
                rvState = new Point(firstPos, firstTop);
            }
        }
        this.updateLayoutManager(darkMode);
        if (this.recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
            // x >= 0 skips restoring when getPosition returned RecyclerView.NO_POSITION (-1).
            if (layoutManager != null && rvState != null && rvState.x >= 0) {
                layoutManager.scrollToPositionWithOffset(rvState.x, rvState.y);
            }
        }
    }

    @Override
    public final void setupShuffleButton(CustomFloatingActionButton fab, RecyclerLocationView lyricView) {
        fab.setImageResource(R.drawable.ic_shuffle);
        lyricView.setAllowShown(true);
        int songId = musicSet.id;
        // The button is bound only for ids at or below 0, excluding -3, -2 and -11; every other id
        // unbinds it. The key "preference_show_shuffle_button_" + id, defaulting to true, can
        // still hide it.
        if (songId <= 0 && songId != -3 && songId != -2 && songId != -11) {
            // A -5 set that has a description shares the -4 preference key. For example, it reads
            // "preference_show_shuffle_button_-4".
            if (songId == -5 && musicSet.description != null) {
                songId = -4;
            }
            if (Preferences.getInstance().getBoolean("preference_show_shuffle_button_" + songId, true)) {
                fab.bind(recyclerView, musicSet);
            } else {
                fab.bind(null, null);
            }
        } else {
            fab.bind(null, null);
        }
    }

    @Override
    public final void onHeaderCreated(View rootView) {
        new ItemMenuPopup((BaseActivity) this.activity, this.musicSet).show(rootView);
    }

    /**
     * For id -1 the manager is always replaced: a 2-span grid when darkMode is true, otherwise a
     * vertical list. Any other id gets a vertical list only if no manager exists yet.
     */
    public final void updateLayoutManager(boolean darkMode) {
        boolean hasManager = recyclerView.getLayoutManager() != null;
        boolean layoutChanged = false;
        if (musicSet.id == -1) {
            if (darkMode) {
                GridLayoutManager manager = new GridLayoutManager(activity, 2);
                manager.setSpanSizeLookup(new VideoSpanSizeLookup(this, 2));
                this.recyclerView.setLayoutManager(manager);
            } else {
                this.recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            }
            layoutChanged = true;
        } else if (!hasManager) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        }
        // The index handler is refreshed only when a manager already existed and was replaced, so
        // the first install from initViews does not trigger it.
        if (hasManager && layoutChanged) {
            IndexScrollSync handler = (IndexScrollSync) indexBarHelper.handler;
            if (handler != null) {
                handler.refresh();
            }
        }
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle themeStyle) {
        // Marks that a reload is pending before the update task is queued. onViewCreated clears
        // the flag again.
        this.reloadPending = true;
        runOrQueue(new MusicUpdateTask(this, themeStyle, 2));
    }

    @Override
    public final void onEvent(Object event) {
        if (event instanceof PlayerEvent) {
            PlayerEvent e = (PlayerEvent) event;
            // Any PlayerEvent except type 1 reloads the whole list.
            if (e.type != 1) {
                loadAsync(null);
            }
        } else if (event instanceof MusicSetEvent) {
            MusicSetEvent e = (MusicSetEvent) event;
            // A sort change for this set updates only the sort field and the index, without
            // querying songs again.
            if (e.setId == this.musicSet.id) {
                this.adapter.sortField = Preferences.getInstance().getMusicSort(e.setId, false);
                this.indexBarHelper.refreshSortIndex(this.musicSet, adapter.musics, false);
            }
        }
    }

    @Override
    public final void onCurrentMusicChanged(Music music) {
        // For ids -2 and -11, or when sorting by "count", ActionRunnable 3 is posted after 500 ms.
        // ActionTask is queued for every change.
        if (musicSet.id == -2 || musicSet.id == -11
                || (adapter != null && "count".equals(adapter.sortField))) {
            if (recyclerView != null) {
                recyclerView.postDelayed(new ActionRunnable(this, 3), 500);
            }
        }
        runOrQueue(new ActionTask(this));
    }

    @Override
    public final void onDestroyView() {
        // The header resources are released before the base class tears down the view.
        this.headerConfig.destroyAll();
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.loaded && this.musicSet != null) {
            String sort = Preferences.getInstance().getMusicSort(this.musicSet.id, false);
            // Reloads only for "title" and "artist" sorts, and only when the ignore-articles
            // preference differs from the value used by the last load.
            if (("title".equals(sort) || "artist".equals(sort)) && Preferences.getInstance().getBoolean("ignore_leading_articles", false) != this.ignoreArticles) {
                loadAsync(null);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.reloadPending = false;
    }

    /**
     * Reaches the base onThemeChanged, which this class overrides; the static
     * callSuperThemeChanged calls it from outside the class.
     */
    private void superOnThemeChanged(BaseThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
    }
}
