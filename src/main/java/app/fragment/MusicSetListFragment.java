/*
 * Lists the music sets for a set id taken from the arguments, as a grid or a plain list chosen by
 * preference. initViews builds the adapter, the layout manager, the empty-state view and the index
 * controller, then calls loadAsync. prepareData packs the sets and the "ignore_leading_articles"
 * flag into a SelectionState. onDataLoaded passes them to the adapter, the index bar and the empty
 * view, then restores the scroll position saved in Registry. The darkMode flag sets both the grid
 * span count and the spacing. Theme changes are queued, and data events or a changed article
 * preference trigger a reload.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog4.BaseMusicFragment;
import app.event.progress.BaseThemeStyle;
import app.gift.ActionClickListener;
import app.indexbar.IndexScrollSync;
import app.library.MusicDao;
import app.lyric.MusicUpdateTask;
import app.player3.MusicUtil;
import app.task.RecyclerEmptyView;
import app.ui.music.MusicIndexController;
import app.util.AppUtils;
import app.util.Registry;
import app.util2.Preferences;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.GridSpacingDecoration;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import download.AdSlotManager;
import event.DataChangedEvent;
import event.FlagEvent;

import java.util.Iterator;

import sound.effect.equalizer.musicplayer.R;

public class MusicSetListFragment extends BaseMusicFragment {
    /**
     * Set on the first delivered result; onResume reloads for a preference change only after this
     * is true.
     */
    public boolean loaded;
    /**
     * The "ignore_leading_articles" value seen at the last load, which onResume compares with the
     * current preference.
     */
    public boolean ignoreLeadingArticles;
    public int setId;
    /**
     * When present together with set id -5, the list narrows to that artist's albums.
     */
    public String artist;
    public LinearLayoutManager layoutManager;
    public MusicRecyclerView recyclerView;
    public RecyclerEmptyView stateView;
    public MusicIndexController indexHelper;
    public MusicSetAdapter adapter;
    /**
     * Created disabled in initViews, given one footer for set id -6, and shared with the index
     * controller as its cache.
     */
    public AdSlotManager selectionHelper;
    /**
     * Set by onThemeChanged and cleared once the base class has created the view.
     */
    public boolean reloadPending;

    // Gives callers outside this class access to the base theme handling
    public static void dispatchThemeChanged(MusicSetListFragment fragment, BaseThemeStyle themeStyle) {
        // Calling the base version bypasses this class's override, which only sets reloadPending
        // and queues a MusicUpdateTask.
        fragment.superOnThemeChanged(themeStyle);
    }

    /**
     * Only setId is stored here, so an instance built this way has no "artist" argument and shows
     * the unfiltered list.
     */
    public static MusicSetListFragment newInstance(int setId) {
        MusicSetListFragment fragment = new MusicSetListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("setId", setId);
        fragment.setArguments(bundle);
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
    public final Object prepareData(Object object) {
        // SelectionState carries the items and the article flag to onDataLoaded.
        SelectionState selectionState = new SelectionState();
        if (setId == -5 && artist != null) {
            // Each returned album gets its artistName overwritten with the requested artist.
            selectionState.selectedItems = MusicDao.getInstance().getAlbumsByArtist(artist);
            Iterator<MusicSet> iterator = selectionState.selectedItems.iterator();
            while (iterator.hasNext()) {
                iterator.next().artistName = artist;
            }
        } else {
            selectionState.selectedItems = MusicDao.getInstance().getMusicSets(setId, false);
            // Set id -6 may gain two entries, each behind a preference that defaults to true. The
            // directory entry (-16) goes first and the hidden-folders entry (-14) goes last, so 3
            // folders with both on give 5 items.
            if (setId == -6) {
                if (Preferences.getInstance().getBoolean("show_directory", true)) {
                    selectionState.selectedItems.add(0, new MusicSet(-16, activity.getString(R.string.music_directory)));
                }
                if (Preferences.getInstance().getBoolean("show_hidden_folders", true)) {
                    selectionState.selectedItems.add(new MusicSet(-14, activity.getString(R.string.hidden_folders)));
                }
            }
        }
        MusicDao.getInstance().getMusicCount(-1);
        selectionState.selectionMode = Preferences.getInstance().getBoolean("ignore_leading_articles", false);
        return selectionState;
    }

    @Override
    public final void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        if (getArguments() != null) {
            // A missing "setId" key and a missing bundle both fall back to -5.
            setId = getArguments().getInt("setId", -5);
            artist = getArguments().getString("artist", null);
        } else {
            setId = -5;
        }
        selectionHelper = new AdSlotManager(activity);
        selectionHelper.enabled = false;
        if (setId == -6) {
            // The folder list (-6) reserves one footer slot in the selection helper.
            selectionHelper.footerCount = 1;
        }
        recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        adapter = new MusicSetAdapter(this, layoutInflater);
        // Stable ids require the adapter to return a fixed getItemId for each set.
        adapter.setHasStableIds(true);
        // This must run after recyclerView and adapter are assigned, since updateLayoutManager
        // returns early without the view and sets adapter.isGridMode. indexHelper is still null
        // here, so the scroll sync refresh is skipped.
        updateLayoutManager();
        recyclerView.setAdapter(adapter);
        stateView = new RecyclerEmptyView(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        // The extra text and the rescan button appear only on the full list, not on one artist's
        // albums.
        if (artist == null) {
            stateView.showExtraText = true;
            stateView.showEmptyButton = true;
        }
        stateView.emptyButtonText = ((BaseActivity) activity).getString(R.string.rescan_library);
        stateView.emptyButtonIcon = ((BaseActivity) activity).getDrawable(R.drawable.vector_left_menu_scan_library);
        stateView.emptyButtonListener = new ActionClickListener(this, 20);
        // The loading state stays until onDataLoaded accepts a result.
        stateView.setLoading(true);
        indexHelper = new MusicIndexController(recyclerView, (RecyclerIndexBar) view.findViewById(R.id.recyclerview_index));
        indexHelper.cache = selectionHelper;
        loadAsync(null);
    }

    @Override
    public final void onDataLoaded(Object tag, Object data) {
        SelectionState result = (SelectionState) data;
        // An empty result is dropped while MusicUtil.emptyFlag is TRUE: the loading state remains
        // and the adapter keeps its previous items.
        if (AppUtils.sizeOf(result.selectedItems) == 0) {
            Boolean bool = MusicUtil.emptyFlag;
            if (Boolean.TRUE.equals(bool)) {
                return;
            }
        }
        stateView.setLoading(false);
        // The flag is recorded from the result, not read again from preferences, so onResume
        // compares against what was actually loaded.
        ignoreLeadingArticles = result.selectionMode;
        loaded = true;
        if (adapter != null) {
            adapter.musicSets = result.selectedItems;
            adapter.notifyDataSetChanged();
            if (adapter.getItemCount() == 0) {
                stateView.showEmptyView();
            } else {
                stateView.refreshEmpty();
            }
            // The index bar is rebuilt from the same list and set id.
            indexHelper.refreshSort(setId, result.selectedItems, false);
        }
        // Runs after the adapter has its items, so the saved position exists in the list.
        restoreScrollPosition();
    }

    @Override
    public final void onDarkModeChanged(boolean newValue) {
        // Dark mode only matters in grid mode: it uses 3 columns instead of 2, and the spacing is
        // recomputed to match.
        if (adapter != null && adapter.isGridMode) {
            updateItemDecoration();
            if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) layoutManager).setSpanCount(darkMode ? 3 : 2);
            }
        }
    }

    @Override
    public final void setupShuffleButton(CustomFloatingActionButton fab, RecyclerLocationView locationHelper) {
        fab.setImageResource(R.drawable.ic_shuffle);
        locationHelper.setAllowShown(false);
        int id = setId;
        MusicSet bindData = null;
        // Albums of one artist shuffle as that artist's set
        if (id == -5 && artist != null) {
            // The shuffle binding and its preference key become those of the artist's set, for
            // example "preference_show_shuffle_button_-4".
            id = -4;
            bindData = new MusicSet();
            bindData.id = -4;
            bindData.name = artist;
        }
        // Each set id has its own visibility preference, on by default. When it is off, the button
        // is bound to nothing.
        if (Preferences.getInstance().getBoolean("preference_show_shuffle_button_" + id, true)) {
            fab.bindTo(recyclerView, bindData);
        } else {
            fab.bindTo(null, null);
        }
    }

    public final void updateItemDecoration() {
        // Replace any previously installed spacing decoration
        RecyclerView.ItemDecoration itemDecoration = (RecyclerView.ItemDecoration) recyclerView.getTag(R.id.id_recycler_divider);
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
            itemDecoration = null;
        }
        // In the grid the gaps are 16 dp horizontally and 8 dp vertically in dark mode, otherwise
        // 2 dp each. The recycler padding uses the same values so outer edges match the inner
        // gaps.
        if (layoutManager instanceof GridLayoutManager) {
            int padding;
            int space;
            if (darkMode) {
                space = AppUtils.dpToPx(activity, 16.0f);
                padding = AppUtils.dpToPx(activity, 8.0f);
            } else {
                space = AppUtils.dpToPx(activity, 2.0f);
                padding = AppUtils.dpToPx(activity, 2.0f);
            }
            GridSpacingDecoration gridDivider = new GridSpacingDecoration();
            gridDivider.top = padding;
            gridDivider.left = space;
            gridDivider.right = space;
            gridDivider.bottom = padding;
            itemDecoration = gridDivider;
            recyclerView.setPadding(space, padding, space, padding);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            recyclerView.setPadding(0, 0, 0, 0);
        }
        // The tag keeps the installed decoration, or null for a linear list, so the next call can
        // remove it and repeated calls never stack spacings.
        recyclerView.setTag(R.id.id_recycler_divider, itemDecoration);
    }

    public final void restoreScrollPosition() {
        // Both saved values and a built layout manager are needed to scroll; the values must be
        // Integers because of the casts below.
        Object lastPosition = Registry.take("FragmentAlbum_lastPosition", true);
        Object lastOffset = Registry.take("FragmentAlbum_lastOffset", true);
        if (lastPosition != null && lastOffset != null && layoutManager != null) {
            layoutManager.scrollToPositionWithOffset((int) (Integer) lastPosition, (int) (Integer) lastOffset);
        }
    }

    public final void updateLayoutManager() {
        if (recyclerView == null) {
            return;
        }
        // Folder lists are always shown as a plain list
        int viewMode = setId == -6 ? 0 : Preferences.getInstance().getInt("preference_view_as", 1);
        // 1 means grid and any other value means list; with no saved preference the grid is used.
        if (viewMode == 1) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, darkMode ? 3 : 2);
            // GridSpanSizeLookup gets this fragment and the manager to decide each item's span.
            gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this, gridLayoutManager));
            layoutManager = gridLayoutManager;
            adapter.isGridMode = true;
        } else {
            layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
            adapter.isGridMode = false;
        }
        recyclerView.setLayoutManager(layoutManager);
        // The decoration is redone after the manager is set, because its choice depends on whether
        // the manager is a GridLayoutManager.
        updateItemDecoration();
        if (indexHelper != null) {
            // The index controller's handler is expected to be an IndexScrollSync; it is refreshed
            // so it follows the new layout manager.
            IndexScrollSync scrollSync = (IndexScrollSync) indexHelper.handler;
            if (scrollSync != null) {
                scrollSync.refresh();
            }
        }
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle themeStyle) {
        reloadPending = true;
        // Nothing is applied directly: MusicUpdateTask code 1 is handed to runOrQueue with the new
        // style.
        runOrQueue(new MusicUpdateTask(this, themeStyle, 1));
    }

    @Override
    public final void onEvent(Object data) {
        if ((data instanceof FlagEvent) || (data instanceof DataChangedEvent)) {
            loadAsync(null);
        }
    }

    @Override
    public final void onDestroyView() {
        // Ad slots held by the selection helper are destroyed before the base class tears the view
        // down.
        selectionHelper.destroyAll();
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The scroll position is restored on every resume, as well as after each load.
        restoreScrollPosition();
        // A reload happens only when a result was loaded, the set id is -4, the artist sort style
        // is "artist" (its default), and the article preference differs from the loaded value. For
        // example, a list loaded with false reloads after the user switches it to true.
        if (!loaded || setId != -4 || !"artist".equals(Preferences.getInstance().getString("pref_artist_sort_style", "artist")) || Preferences.getInstance().getBoolean("ignore_leading_articles", false) == ignoreLeadingArticles) {
            return;
        }
        loadAsync(null);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the flag set by a theme change that arrived before this view existed.
        reloadPending = false;
    }

    private void superOnThemeChanged(BaseThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
    }
}
