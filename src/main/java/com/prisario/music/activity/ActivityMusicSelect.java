/*
 * Lets the user pick songs to add to a target music set, which arrives in the launching intent and
 * is returned as the result. One RecyclerView shows either a song list (musicAdapter) or a list of
 * sets (folderAdapter); currentAdapter decides which, and isFolderMode compares it with
 * folderAdapter. loadData submits a MusicSetSelection through startLoad. prepareData answers that
 * request, and the MusicSetEdit that adds songs, by calling MusicDao, and onDataLoaded applies
 * each result to the adapters, spinner and index bar. Search text filters the current adapter's
 * sourceList into its items, and refreshView re-syncs the toolbar, search box and empty view after
 * the shown adapter changes.
 */
package com.prisario.music.activity;

import app.task.RecyclerEmptyView;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.FilterableListAdapter;
import app.adapter.MusicSelectAdapter;
import app.adapter.PlaylistSelectAdapter;
import app.dialog3.BaseDialog;
import app.dispatch2.PreferenceHelper;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import androidx.core.graphics.ColorUtils;
import app.library.MusicDao;
import app.lyric.MediaLists;
import app.lyric.MusicSelectClickListener;
import app.lyric.MusicSetEdit;
import app.lyric.MusicSetSelection;
import app.lyric.SelectionState;
import app.lyric.SleepEditorActionListener;
import app.media.tasks.ActionRequest;
import app.gift.CallbackAdapter;
import app.player3.PlayerManager;
import app.status.PlayerStatus;
import app.theme.ThemeViewApplier;
import app.ui.music.MusicIndexController;
import app.util.AppUtils;
import app.util.Logger;
import app.util.MultiHolder;
import app.util2.Preferences;

import com.bumptech.glide.AppFunctions;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomSpinner;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.recycle.MusicRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import sound.effect.equalizer.musicplayer.R;

public class ActivityMusicSelect extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {
    public static int sState;
    public static final int DEFAULT_MODE = 0;
    /**
     * Target set read from the intent. It is left out of the spinner entries, its songs seed
     * addedMusics, and it is returned in the result intent after songs are added.
     */
    public MusicSet musicSet;
    public Toolbar toolbar;
    public ImageView selectAllButton;
    public TextView confirmButton;
    public View selectAllBanner, main_info_selectall_group;
    public ImageView clearSearchButton;
    public EditText editSearch;
    public CustomSpinner spinner;
    public FilterableListAdapter currentAdapter;
    public MusicSelectAdapter musicAdapter;
    public PlaylistSelectAdapter folderAdapter;
    public MusicIndexController recyclerIndexHelper;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Set whose songs are listed in song mode. It starts as the tracks set and changes when a
     * spinner entry is picked.
     */
    public MusicSet currentSet;
    public MusicSet defaultSet;
    /**
     * Backing list for the spinner. Index i holds the set whose name is entry i, so onItemClick
     * can map a position straight back to a set.
     */
    public final ArrayList musicSets = new ArrayList();
    public RecyclerEmptyView listStateController;
    public MusicRecyclerView recyclerView;
    public MenuItem folderListItem, sortItem;

    /**
     * Puts the set under "KEY_MUSIC_SET", the same key handleIntent reads back.
     */
    public static void start(Context context, MusicSet set) {
        Intent intent = new Intent(context, ActivityMusicSelect.class);
        intent.putExtra("KEY_MUSIC_SET", set);
        context.startActivity(intent);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_music_select;
    }

    @Override
    public final boolean handleIntent(Bundle args) {
        // The same tracks set becomes both the initial current set and the default set, so song
        // mode starts on it.
        MusicSet tracksSet = app.util2.AppUtils.createTracksSet(this);
        currentSet = tracksSet;
        defaultSet = tracksSet;
        if (getIntent() != null) {
            musicSet = getIntent().getParcelableExtra("KEY_MUSIC_SET");
        }
        // Without a target set, true is returned and super.handleIntent is skipped. Only when a
        // set arrived does super run and false come back.
        if (musicSet == null) {
            return true;
        }
        super.handleIntent(args);
        return false;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        // The toolbar menu items are looked up right after inflateMenu, because folderListItem and
        // sortItem are later used unchecked by refreshView and onItemClick.
        this.toolbar = (Toolbar) app.util4.Utils.findChildView(view, R.id.status_bar_space, R.id.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        this.toolbar.setTitle(R.string.add_songs);
        this.toolbar.setNavigationOnClickListener(new MusicSelectClickListener(this, 0));
        this.toolbar.inflateMenu(R.menu.menu_activity_music_select);
        folderListItem = this.toolbar.getMenu().findItem(R.id.menu_switch);
        sortItem = this.toolbar.getMenu().findItem(R.id.menu_sort);
        folderListItem.setIcon(R.drawable.vector_menu_switch_folder);
        this.toolbar.setOnMenuItemClickListener(new CallbackAdapter(this, 23));
        this.selectAllBanner = view.findViewById(R.id.select_all_banner);
        this.main_info_selectall_group = view.findViewById(R.id.select_all_group);
        this.confirmButton = (TextView) view.findViewById(R.id.button_confirm);
        this.confirmButton.setOnClickListener(new MusicSelectClickListener(this, 1));
        musicAdapter = new MusicSelectAdapter(getLayoutInflater());
        folderAdapter = new PlaylistSelectAdapter(getLayoutInflater());
        // Song mode is the starting mode: currentAdapter is set to musicAdapter before it is
        // attached to the RecyclerView.
        currentAdapter = musicAdapter;
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        recyclerView.setAdapter(currentAdapter);
        // The adapters exist by this point, and the listener fields were set at construction, so
        // both hand-offs receive non-null values.
        musicAdapter.countListener = itemClickListener;
        folderAdapter.listener = selectionListener;
        listStateController = new RecyclerEmptyView(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        this.selectAllButton = view.findViewById(R.id.main_info_selectall);
        this.selectAllButton.setOnClickListener(this);
        this.clearSearchButton = (ImageView) findViewById(R.id.search_edit_clear);
        this.clearSearchButton.setOnClickListener(this);
        this.editSearch = view.findViewById(R.id.search_edit_text);
        // Caps the search field at 120 characters before the watcher is attached, so filtering
        // never sees longer input.
        AppUtils.setMaxLength(this.editSearch, 120);
        this.editSearch.addTextChangedListener(this);
        this.editSearch.setOnEditorActionListener(new SleepEditorActionListener(this, 0));
        this.spinner = (CustomSpinner) view.findViewById(R.id.main_info_spinner);
        // No sets have been loaded yet, so the spinner holds at most the fixed entries.
        // onDataLoaded calls setupSpinner again once the sets list is queried.
        setupSpinner(null, currentSet.id == -6);
        this.spinner.setOnItemClickListener(this);
        RecyclerIndexBar indexBar = view.findViewById(R.id.recyclerview_index);
        recyclerIndexHelper = new MusicIndexController(this.recyclerView, indexBar);
        // Runs last, after the spinner, adapters and index controller are bound, because applying
        // the loaded result touches all of them.
        loadData();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The keyword is lower-cased and blank input becomes "", so each adapter's matches
        // receives a normalised keyword.
        String keyword;
        if (AppUtils.isBlank(editable)) {
            keyword = "";
        } else {
            keyword = editable.toString().toLowerCase();
        }
        // The keyword is stored on the adapter, so each adapter keeps its own filter. refreshView
        // later writes it back into the search box.
        FilterableListAdapter adapter = currentAdapter;
        adapter.filterKeyword = keyword;
        // Rebuild the visible list from all items matching the keyword
        if (adapter.sourceList != null) {
            adapter.items.clear();
            for (Object item : adapter.sourceList) {
                if (adapter.matches(item, adapter.filterKeyword)) {
                    adapter.items.add(item);
                }
            }
            adapter.notifyDataSetChanged();
            adapter.onDataChanged();
        }
        AppUtils.setVisibleOrGone(this.clearSearchButton, TextUtils.isEmpty(editable));
        RecyclerEmptyView recyclerEmptyView = listStateController;
        // The empty view follows the filtered items, not the source list. A search with no hits
        // therefore shows the empty state even though data exists.
        if (AppUtils.sizeOf(currentAdapter.items) == 0) {
            recyclerEmptyView.showEmptyView();
        } else {
            recyclerEmptyView.refreshEmpty();
        }
        AppUtils.setVisibleOrGone(this.main_info_selectall_group, AppUtils.sizeOf(currentAdapter.items) == 0);
        // The index bar is rebuilt from the filtered items, so its letters match what is visible.
        updateIndexBar();
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle dynamicTheme) {
        super.onThemeChanged(dynamicTheme);
        listStateController.setCurrentTheme(dynamicTheme);
        DataHelper.getInstance().dispatchTagHandler(recyclerView, ThemeViewApplier.TITTLE_BAR, "TAG_RECYCLER_DIVIDER");
    }

    /**
     * Themes views by tag. It returns true for the five tags it knows and false for any other.
     * "titleColor" and "selectBox" also return true when the view has a type they do not tint.
     */
    @Override
    public final boolean apply(BaseThemeStyle dynamicTheme, Object tag, View view) {
        if ("selectAll".equals(tag)) {
            // When primary and accent colors are equal, the text color is used for the middle
            // state instead of the accent. This keeps the select-all icon tinted differently from
            // the primary color.
            if (dynamicTheme.getPrimaryColor() == dynamicTheme.getAccentColor()) {
                int scrimColor = AppFunctions.getScrimColor(dynamicTheme.isLightTheme());
                ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createThreeStateColors(scrimColor, dynamicTheme.getTextColor(), scrimColor));
            } else {
                int scrimColor = AppFunctions.getScrimColor(dynamicTheme.isLightTheme());
                ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createThreeStateColors(scrimColor, dynamicTheme.getAccentColor(), scrimColor));
            }
            return true;
        } else if ("editTextBackground".equals(tag)) {
            view.setBackground(AppUtils.createRoundRect(AppUtils.dpToPx(view.getContext(), 8.0f), dynamicTheme.isLightTheme() ? 335544320 : 352321535));
            return true;
        } else if ("titleColor".equals(tag)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(dynamicTheme.getTextColor());
                // The hint uses the text color at alpha 128 of 255, about half opacity.
                textView.setHintTextColor(ColorUtils.setAlphaComponent(dynamicTheme.getTextColor(), 128));
                return true;
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(dynamicTheme.getTextColor()));
                return true;
            } else {
                return true;
            }
        } else if (!"selectBox".equals(tag)) {
            if (!"buttonConfirm".equals(tag)) {
                return false;
            }
            view.setBackground(AppUtils.createRoundRectRipple(1000.0f, dynamicTheme.getAccentColor(), 872415231));
            return true;
        } else if (view instanceof ImageView) {
            // The scrim here depends on isLightContent, while the "selectAll" branch uses
            // isLightTheme.
            int scrimColor = AppFunctions.getScrimColor(dynamicTheme.isLightContent());
            ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createThreeStateColors(scrimColor, dynamicTheme.getAccentColor(), scrimColor));
            return true;
        } else {
            return true;
        }
    }

    @Override
    public final Object prepareData(Object request) {
        if (request instanceof MusicSetSelection) {
            MusicSetSelection musicSetSelection = (MusicSetSelection)request;
            MediaLists mediaList = new MediaLists();
            // changed carries folder mode. In that mode only the list of sets is queried, and it
            // is stored in the artists field, which onDataLoaded reads in the same mode.
            if (musicSetSelection.changed) {
                mediaList.artists = MusicDao.getInstance().getMusicSets(-6, true);
            } else {
                // albums receives the songs already in the target set and tracks the songs of the
                // set being browsed. onDataLoaded uses albums to mark songs that cannot be
                // selected again.
                mediaList.albums = MusicDao.getInstance().queryMusics(musicSetSelection.originalSet, true);
                mediaList.tracks = MusicDao.getInstance().queryMusics(musicSetSelection.musicSet, true);
                // For set id -6 the spinner is filled from getMusicSets(-6, true); otherwise it is
                // filled from the playlists.
                if (musicSetSelection.musicSet.id == -6) {
                    mediaList.folders = MusicDao.getInstance().getMusicSets(-6, true);
                } else {
                    mediaList.folders = MusicDao.getInstance().getPlaylists(true);
                }
            }
            return mediaList;
        } else if (!(request instanceof MusicSetEdit)) {
            return null;
        } else {
            MusicSetEdit musicSetEdit = (MusicSetEdit)request;
            SelectionState addResult = new SelectionState();
            // The songs are added to a single-element list holding the target set.
            MusicDao.getInstance().addMusicsToPlaylist(musicSetEdit.songs, AppUtils.singletonList(musicSetEdit.set));
            // Only for target id 1 is each added song given play state 1 and the list passed to
            // PlayerManager.syncMusics.
            if (musicSetEdit.set.id == 1) {
                Iterator it = musicSetEdit.songs.iterator();
                while (it.hasNext()) {
                    ((Music)it.next()).setPlayState(1);
                }
                PlayerManager.getInstance().syncMusics(musicSetEdit.songs);
            }
            addResult.enabled = true;
            // index holds the number of songs added. onDataLoaded uses it to choose the delay of
            // the follow-up action.
            addResult.index = musicSetEdit.songs.size();
            return addResult;
        }
    }

    @Override
    public final void onDataLoaded(Object request, Object result) {
        if (request instanceof MusicSetSelection) {
            MusicSetSelection musicSetSelection = (MusicSetSelection)request;
            MediaLists mediaList = (MediaLists)result;
            if (musicSetSelection.changed) {
                if (isFolderMode()) {
                    folderAdapter.setItems(mediaList.artists);
                    RecyclerEmptyView recyclerEmptyView = listStateController;
                    if (AppUtils.sizeOf(currentAdapter.items) == 0) {
                        recyclerEmptyView.showEmptyView();
                    } else {
                        recyclerEmptyView.refreshEmpty();
                    }
                }
            } else if (!isFolderMode()) {
                int i = musicSetSelection.musicSet.id;
                // Set ids -2 and -11 get no sort (null), so their songs keep the order returned by
                // the query. Every other set uses the stored sort for its id.
                musicAdapter.sort = i != -2 && i != -11 ? Preferences.getInstance().getMusicSort(musicSetSelection.musicSet.id, true) : null;
                musicAdapter.setItems(mediaList.tracks);
                // Musics already in the target set
                HashSet addedMusics = musicAdapter.addedMusics;
                // The set is cleared before refilling, so songs from a previous target or load do
                // not stay marked as already added.
                addedMusics.clear();
                addedMusics.addAll(mediaList.albums);
                RecyclerEmptyView recyclerEmptyView2 = listStateController;
                if (AppUtils.sizeOf(currentAdapter.items) == 0) {
                    recyclerEmptyView2.showEmptyView();
                } else {
                    recyclerEmptyView2.refreshEmpty();
                }
                AppUtils.setVisibleOrGone(this.main_info_selectall_group, AppUtils.sizeOf(currentAdapter.items) == 0);
                // The spinner is rebuilt with the queried sets. foldersOnly is true when the
                // browsed set has id -6, in which case the fixed entries are skipped.
                setupSpinner(mediaList.folders, musicSetSelection.musicSet.id == -6);
            }
            updateIndexBar();
        } else if (request instanceof MusicSetEdit) {
            // Open dialogs are dismissed before finishing, and RESULT_OK (-1) is set with the
            // target set only when one exists.
            BaseDialog.dismissAll();
            if (musicSet != null) {
                Intent intent = new Intent();
                intent.putExtra("KEY_MUSIC_SET", musicSet);
                setResult(-1, intent);
            }
            finish();
            SelectionState addResult = (SelectionState)result;
            if (addResult.enabled) {
                // Large additions get a delay: for example, 1500 songs gives 1000 ms, while
                // exactly 1000 songs gives 0 ms, since the test is strictly greater than 1000.
                MultiHolder.getInstance().postDelayed(new ActionRequest(3), addResult.index > 1000 ? 1000L : 0L);
            }
        }
    }

    @Override
    public final void loadData() {
        MusicSetSelection musicSetSelection = new MusicSetSelection();
        // The mode flag is copied into the request, so prepareData and onDataLoaded can tell which
        // lists to build and apply.
        musicSetSelection.changed = isFolderMode();
        musicSetSelection.musicSet = currentSet;
        musicSetSelection.originalSet = musicSet;
        startLoad(musicSetSelection);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_edit_clear) {
            editSearch.setText("");
        } else if (id == R.id.main_info_selectall) {
            // The button's selected state is flipped first and then read back, so selected
            // reflects the new state.
            view.setSelected(!view.isSelected());
            MusicSelectAdapter adapter = musicAdapter;
            boolean selected = view.isSelected();
            List items = adapter.items;
            if (items != null) {
                Set selects = adapter.selectedMusics;
                // Example: visible items {a, b, c} with b already in the target set give
                // selections {a, c}.
                if (selected) {
                    // Select all except the musics already in the target set
                    selects.addAll(items);
                    selects.removeAll(adapter.addedMusics);
                } else {
                    // Deselecting removes only the visible items, so selections hidden by the
                    // current search filter survive.
                    selects.removeAll(new HashSet<>(adapter.items));
                }
            }
            // Runs even when items is null, so the rows always redraw after a toggle.
            adapter.refreshItemStates();
        }
    }

    public final boolean isFolderMode() {
        return currentAdapter == folderAdapter;
    }

    @Override
    public final void onDestroy() {
        BaseDialog.dismissAll();
        super.onDestroy();
    }

    public final void updateIndexBar() {
        if (isFolderMode()) {
            // Folder mode indexes the set list under key -6. Song mode indexes the songs under the
            // current set's sort.
            recyclerIndexHelper.refreshSort(-6, folderAdapter.items, true);
            return;
        }
        recyclerIndexHelper.refreshSortIndex(currentSet, musicAdapter.items, true);
    }

    /**
     * Brings every mode-dependent piece in line with currentAdapter: banner, empty texts, switch
     * icon, search text, attached adapter and sort item. It then reloads data for that mode.
     */
    public final void refreshView() {
        boolean isFolderMode = isFolderMode();
        boolean sortVisible = false;
        if (isFolderMode) {
            this.selectAllBanner.setVisibility(View.GONE);
            listStateController.setEmptyImage(R.drawable.folder_empty_image);
            listStateController.setEmptyText(getString(R.string.folder_is_empty));
        } else {
            this.selectAllBanner.setVisibility(View.VISIBLE);
            listStateController.setEmptyImage(R.drawable.music_empty_image);
            listStateController.setEmptyText(getString(R.string.music_empty));
        }
        // The switch icon shows the music variant both in folder mode and while browsing a set
        // with id -6.
        if (isFolderMode() || (currentSet != null && currentSet.id == -6)) {
            folderListItem.setIcon(R.drawable.vector_menu_switch_music);
        } else {
            folderListItem.setIcon(R.drawable.vector_menu_switch_folder);
        }

        // The watcher is removed while the stored keyword is restored, so setText does not re-run
        // the filter and the empty-view updates in afterTextChanged.
        editSearch.removeTextChangedListener(this);
        editSearch.setText(currentAdapter.filterKeyword);
        // Places the cursor after the restored keyword.
        editSearch.setSelection(editSearch.getText().length());
        editSearch.addTextChangedListener(this);
        AppUtils.setVisibleOrGone(clearSearchButton, TextUtils.isEmpty(editSearch.getText()));
        if (Logger.inCompany && recyclerView.getAdapter() != musicAdapter && recyclerView.getAdapter() != folderAdapter) {
            AppUtils.showToastMessage(this, "\u6b64\u5904\u6709\u95ee\u9898\uff0c\u9700\u8981\u4fee\u6539");
        }
        // The adapter is only swapped when it differs, which avoids resetting the list when the
        // mode did not change.
        if (recyclerView.getAdapter() != currentAdapter) {
            recyclerView.setAdapter(currentAdapter);
        }
        listStateController.refreshEmpty();
        if (isFolderMode()) {
            // The sort item is always shown in folder mode. In song mode it is hidden for ids -2
            // and -11, matching the null sort applied in onDataLoaded.
            sortItem.setVisible(true);
        } else {
            MenuItem sortItem2 = this.sortItem;
            int setId = currentSet.id;
            if (setId != -2 && setId != -11) {
                sortVisible = true;
            }
            sortItem2.setVisible(sortVisible);
        }
        loadData();
    }

    public final void setupSpinner(ArrayList sets, boolean foldersOnly) {
        // With foldersOnly true only the given sets are listed. Otherwise four fixed entries come first,
        // then the given sets, and the target set is removed so songs cannot be added to the set
        // they are being added to.
        musicSets.clear();
        if (foldersOnly) {
            if (sets != null) {
                musicSets.addAll(sets);
            }
        } else {
            MusicSet tracksSet = app.util2.AppUtils.createTracksSet(this);
            tracksSet.name = getString(R.string.all_songs);
            musicSets.add(tracksSet);
            musicSets.add(new MusicSet(-2, getString(R.string.recent_play)));
            musicSets.add(app.util2.AppUtils.createRecentSet(this));
            musicSets.add(new MusicSet(-11, getString(R.string.most_play)));
            if (sets != null) {
                musicSets.addAll(sets);
            }
            // Removal uses MusicSet equality. If the target set is not among the entries, nothing
            // is removed.
            musicSets.remove(musicSet);
        }
        // selection stays -1 when currentSet matches no entry, and that -1 is passed to the
        // spinner. If several entries match, the last one wins.
        int selection = -1;
        String[] names = new String [musicSets.size()];
        for (int index = 0; index < musicSets.size(); index++) {
            names[index] = app.util2.AppUtils.getSetName((MusicSet)musicSets.get(index));
            if (AppUtils.objectEquals(currentSet, musicSets.get(index))) {
                selection = index;
            }
        }
        spinner.setEntries(names);
        spinner.setSelection(selection);
    }

    @Override
    public final void onBackPressed() {
        // While browsing the songs of a set with id -6, back returns to the folder list instead of
        // closing the screen.
        if (!isFolderMode() && currentSet.id == -6) {
            currentAdapter = folderAdapter;
            refreshView();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // position indexes musicSets, which setupSpinner filled in the same order as the entries
        // shown.
        currentSet = (MusicSet)musicSets.get(position);
        // Uses the same sort-visibility rule as refreshView. The adapter is not changed here; only
        // the browsed set is, and loadData fetches its songs.
        boolean sortVisible = true;
        if (isFolderMode()) {
            sortItem.setVisible(true);
        } else {
            MenuItem sortItem2 = this.sortItem;
            int setId = currentSet.id;
            if (setId == -2 || setId == -11) {
                sortVisible = false;
            }
            sortItem2.setVisible(sortVisible);
        }
        loadData();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            // Hides the keyboard whenever the window loses focus, for example when a dialog or
            // another screen takes over.
            AppUtils.hideKeyboard(editSearch, this);
        }
    }
    /**
     * These are initialized at construction, before initView runs, so the adapters receive
     * non-null listeners there.
     */
    public final PlayerStatus itemClickListener = new PlayerStatus(this, 9);
    public final PreferenceHelper selectionListener = new PreferenceHelper(this, 9);
}
