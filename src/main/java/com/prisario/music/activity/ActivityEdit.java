/*
 * Batch-edit screen for a song list. `launch` packs the set, an optional song to preselect and a
 * scroll offset into the intent, and `initView` unpacks them to build the toolbar, the list
 * adapter, the search box and a bottom menu whose entries depend on the set id. `loadData` either
 * hands a copy of the player queue straight to `onDataLoaded` or calls `startLoad`, with
 * `prepareData` building the list from a registry-cached list or from the database. `onDataLoaded`
 * fills the adapter, scrolls once to the preselected song and refreshes the empty view and index
 * bar. Selection changes come back through `onSelectedCountChanged`, and `apply` styles views by
 * theme tag.
 */
package com.prisario.music.activity;

import app.adapter.MusicEditAdapter;
import app.adapter.SelectionListener;
import app.dialog3.BaseDialog;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import androidx.core.graphics.ColorUtils;
import app.library.MusicDao;
import app.lyric.EditClickListener;
import app.player2.UiAction;
import app.player3.PlayerManager;
import app.popup.PopupMenuItem;
import app.task.DeferredClick;
import app.task.RecyclerEmptyView;
import app.theme.ThemeViewApplier;
import app.ui.music.MusicIndexController;
import app.util.AppUtils;
import app.util.Logger;
import app.util.Registry;
import app.util4.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.DuplicateMusic;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.recycle.MusicRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import sound.effect.equalizer.musicplayer.R;

/**
 * Listens to its own adapter's selection count, to the search box text and to the search box's
 * keyboard action.
 */
public class ActivityEdit extends BaseActivity implements SelectionListener, TextWatcher, TextView.OnEditorActionListener {
    /**
     * Serves as the default offset when the intent has none, as the lower bound a found position
     * must exceed before scrolling, and as the start index for rebinding rows.
     */
    public static final int DEFAULT_VALUE = 0;
    public EditText searchEditText;
    public ImageView searchClearView;
    public MusicRecyclerView recyclerView;
    public MusicSet musicSet;
    /**
     * List handed over through the registry. `onDataLoaded` nulls it after the first load, so any
     * later `prepareData` call queries the database instead.
     */
    public List cachedMusicList;
    public ImageView selectAllView;
    public MusicEditAdapter adapter;
    public RecyclerEmptyView emptyViewHelper;
    public Toolbar toolbar;
    /**
     * Makes the scroll to `targetMusic` happen only on the first delivery of data, not on later
     * reloads.
     */
    public boolean firstLoad = true;
    public MusicIndexController indexBarManager;
    public Music targetMusic;
    public int topOffset;

    /**
     * Left empty because `afterTextChanged` does all the filtering once the edit is complete.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The extra keys "set", "music" and "topOffset" must match the keys `initView` reads back.
     */
    public static void launch(Context context, MusicSet set, Music target, int offset) {
        Intent intent = new Intent(context, ActivityEdit.class);
        intent.putExtra("set", set);
        intent.putExtra("music", target);
        intent.putExtra("topOffset", offset);
        context.startActivity(intent);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_music_edit;
    }

    @Override
    public final void initView(View rootView, Bundle savedInstanceState) {
        this.musicSet = getIntent().getParcelableExtra("set");
        this.topOffset = getIntent().getIntExtra("topOffset", DEFAULT_VALUE);
        // A missing set becomes `MusicSet(-1)`, so `musicSet` is never null afterwards. Id -1
        // takes the last menu branch, gets "delete", and passes false to the adapter because it is
        // not positive.
        if (this.musicSet == null) {
            this.musicSet = new MusicSet(-1);
        }
        // Takes the list stored under "EditMusicList"; it is null when no caller stored one.
        this.cachedMusicList = (List) Registry.take("EditMusicList", true);
        this.targetMusic = getIntent().getParcelableExtra("music");
        this.toolbar = (Toolbar) Utils.findChildView(rootView, R.id.status_bar_space, R.id.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        this.toolbar.setTitle(R.string.batch_edit);
        // Each of the three clickable views gets the same listener class with its own code: 0 for
        // navigation, 1 for select-all and 2 for clearing the search.
        this.toolbar.setNavigationOnClickListener(new EditClickListener(this, 0));
        View homeIcon = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(-2, -1);
        params.gravity = 8388629;
        this.toolbar.addView(homeIcon, params);
        this.selectAllView = (ImageView) homeIcon.findViewById(R.id.main_info_selectall);
        this.selectAllView.setOnClickListener(new EditClickListener(this, 1));
        this.recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        // The last argument is true only for sets with a positive id.
        this.adapter = new MusicEditAdapter(this.recyclerView, getLayoutInflater(), this.musicSet, this.musicSet.id > 0);
        this.adapter.activity = this;
        // Preselection has to follow the assignment of `adapter.activity`, because that field is
        // how the selection count reaches this activity and updates the title.
        if (this.targetMusic != null) {
            Set selected = this.adapter.selected;
            selected.add(this.targetMusic);
            this.adapter.notifyDataSetChanged();
            BaseActivity listener = this.adapter.activity;
            if (listener != null) {
                ((SelectionListener) listener).onSelectedCountChanged(selected.size());
            }
        }
        this.recyclerView.setAdapter(this.adapter);
        // The empty view starts in its loading state and is switched off only in `onDataLoaded`.
        this.indexBarManager = new MusicIndexController(this.recyclerView, (RecyclerIndexBar) rootView.findViewById(R.id.recyclerview_index));
        this.emptyViewHelper = new RecyclerEmptyView(this.recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        this.emptyViewHelper.setEmptyText(getString(R.string.music_empty));
        this.emptyViewHelper.setLoading(true);
        this.searchClearView = (ImageView) findViewById(R.id.search_edit_clear);
        this.searchClearView.setOnClickListener(new EditClickListener(this, 2));
        this.searchEditText = (EditText) rootView.findViewById(R.id.search_edit_text);
        // Caps the search text at 120 characters.
        AppUtils.setMaxLength(this.searchEditText, 120);
        this.searchEditText.addTextChangedListener(this);
        this.searchEditText.setOnEditorActionListener(this);
        MusicSet menuSet = this.musicSet;
        ViewGroup menuLayout = (ViewGroup) findViewById(R.id.music_edit_layout);
        // A `MusicIndexController` is used here only as a holder for the bottom menu: host
        // activity, source set, menu layout and item list.
        MusicIndexController menuController = new MusicIndexController();
        menuController.hostView = this;
        menuController.sourceRef = menuSet;
        menuController.cache = menuLayout;
        // the bottom menu entries depend on the kind of list being edited
        ArrayList menuItems = new ArrayList<>();
        // Menu choice by set id: 1 gets five items, -9 (the queue-backed set) gets seven, and
        // every other id gets seven with either "delete" or "remove from list".
        int setId = menuSet.id;
        if (setId == 1) {
            PopupMenuItem play = PopupMenuItem.create(R.string.operation_play);
            play.leftIconResId = R.drawable.vector_edit_play;
            menuItems.add(play);
            PopupMenuItem addTo = PopupMenuItem.create(R.string.add_to);
            addTo.leftIconResId = R.drawable.vector_editor_add;
            menuItems.add(addTo);
            PopupMenuItem enqueue = PopupMenuItem.create(R.string.operation_enqueue);
            enqueue.leftIconResId = R.drawable.vector_editor_enqueue;
            menuItems.add(enqueue);
            PopupMenuItem remove = PopupMenuItem.create(R.string.remove);
            remove.leftIconResId = R.drawable.vector_editor_remove;
            menuItems.add(remove);
            PopupMenuItem share = PopupMenuItem.create(R.string.share);
            share.leftIconResId = R.drawable.vector_editor_share;
            menuItems.add(share);
        } else if (setId == -9) {
            PopupMenuItem playNext = PopupMenuItem.create(R.string.play_next_2);
            playNext.leftIconResId = R.drawable.vector_editor_play_next;
            menuItems.add(playNext);
            PopupMenuItem addTo = PopupMenuItem.create(R.string.add_to);
            addTo.leftIconResId = R.drawable.vector_editor_add;
            menuItems.add(addTo);
            PopupMenuItem remove = PopupMenuItem.create(R.string.remove);
            remove.leftIconResId = R.drawable.vector_editor_remove;
            menuItems.add(remove);
            PopupMenuItem favourite = PopupMenuItem.create(R.string.add_to_favourite_2);
            favourite.leftIconResId = R.drawable.vector_editor_favorite;
            menuItems.add(favourite);
            PopupMenuItem more = PopupMenuItem.create(R.string.more);
            more.leftIconResId = R.drawable.vector_more;
            menuItems.add(more);
            // These items have no icon assigned, so the loop below passes whatever default
            // `leftIconResId` holds.
            menuItems.add(PopupMenuItem.create(R.string.hide_music));
            menuItems.add(PopupMenuItem.create(R.string.delete));
        } else {
            PopupMenuItem play = PopupMenuItem.create(R.string.operation_play);
            play.leftIconResId = R.drawable.vector_edit_play;
            menuItems.add(play);
            PopupMenuItem addTo = PopupMenuItem.create(R.string.add_to);
            addTo.leftIconResId = R.drawable.vector_editor_add;
            menuItems.add(addTo);
            PopupMenuItem enqueue = PopupMenuItem.create(R.string.operation_enqueue);
            enqueue.leftIconResId = R.drawable.vector_editor_enqueue;
            menuItems.add(enqueue);
            PopupMenuItem favourite = PopupMenuItem.create(R.string.add_to_favourite_2);
            favourite.leftIconResId = R.drawable.vector_editor_favorite;
            menuItems.add(favourite);
            PopupMenuItem more = PopupMenuItem.create(R.string.more);
            more.leftIconResId = R.drawable.vector_more;
            menuItems.add(more);
            int currentId = menuSet.id;
            // "Delete" appears only when the id is zero or negative and is neither -11 nor -2. For
            // example, -1 gives delete, while -2, -11 and any positive id such as 5 give "remove
            // from list".
            if (currentId != -11 && currentId != -2 && currentId <= 0) {
                menuItems.add(PopupMenuItem.create(R.string.delete));
            } else {
                menuItems.add(PopupMenuItem.create(R.string.remove_from_list));
            }
            menuItems.add(PopupMenuItem.create(R.string.hide_music));
            menuItems.add(PopupMenuItem.create(R.string.share));
        }
        menuController.handler = menuItems;
        // Pairs the i-th child of the layout with the i-th item. The layout must not have more
        // children than the list has items, or `get(i)` throws; surplus items just get no view.
        int childCount = menuLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewGroup child = (ViewGroup) menuLayout.getChildAt(i);
            PopupMenuItem item = (PopupMenuItem) ((ArrayList) menuController.handler).get(i);
            ((ImageView) child.getChildAt(0)).setImageResource(item.leftIconResId);
            ((TextView) child.getChildAt(1)).setText(item.getLabel((ActivityEdit) menuController.hostView));
            // Each click carries its menu item into `DeferredClick` together with the holder, so
            // the handler knows the set and the host.
            child.setOnClickListener(new DeferredClick(0, menuController, item));
        }
        // Loads first, then sets the title from the current selection, which already includes
        // `targetMusic` when one was passed.
        loadData();
        onSelectedCountChanged(this.adapter.selected.size());
    }

    @Override
    public final void loadData() {
        // The queue-backed set skips `startLoad` and delivers synchronously. Each song is copied
        // into a new `DuplicateMusic`, with `order` set after `copyTo`, so the adapter never holds
        // the player's own objects.
        if (this.musicSet.id == -9) {
            List list = PlayerManager.getInstance().getQueue(true);
            List temp = new ArrayList(list.size());
            for (Music music : (List<Music>) list) {
                DuplicateMusic tempMusic = new DuplicateMusic();
                music.copyTo(tempMusic);
                tempMusic.order = music.order;
                temp.add(tempMusic);
            }
            onDataLoaded(null, temp);
            return;
        }
        startLoad(null);
    }

    @Override
    public final Object prepareData(Object param) {
        // The cached list is used only if one was handed over; its songs are re-checked against
        // the database rather than shown as they are.
        if (this.cachedMusicList != null) {
            List newList = new ArrayList(this.cachedMusicList);
            MusicIndexController dbHelper = (MusicIndexController) MusicDao.getInstance().target;
            SQLiteDatabase database = dbHelper.openDatabase();
            SparseIntArray favoriteIds = new SparseIntArray();
            Cursor cursor = null;
            try {
                // Selects every visible song (not hidden by time, shown, and not in a hidden
                // folder) and left-joins its membership in playlist 1. Non-members get a null
                // `p_id`, so the map value is 1 for members and 0 for everyone else.
                cursor = database.rawQuery("select music._id, list.p_id as p_id from (select * from musictbl where hide_time = 0 and show = 1 and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from music_playlist where music_playlist.p_id = 1) as list on music.[_id] = list.[m_id] ",
                        null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        favoriteIds.put(cursor.getInt(0), cursor.getInt(1));
                    } while (cursor.moveToNext());
                }
            } catch (SQLException e) {
                // query failures are ignored
                boolean debug = Logger.inCompany;
            } finally {
                // Runs on success and on failure alike, closing the cursor before the database.
                AppUtils.closeQuietly(cursor);
                dbHelper.closeDatabase();
            }
            ArrayList result = new ArrayList();
            for (Music music : (List<Music>) newList) {
                // Songs in the cached list but absent from the query (hidden or gone) get -1 and
                // are dropped. Example: cached [A, B, C] with A a favourite, B plain and C hidden
                // gives [A(1), B(0)]. The copied list is shallow, so marking a favourite changes the
                // cached objects themselves.
                int favoriteId = favoriteIds.get(music.id, -1);
                if (favoriteId != -1) {
                    // The membership value from the query, 1 or 0, is stored as the song's play
                    // state before the song is kept.
                    music.setPlayState(favoriteId);
                    result.add(music);
                }
            }
            return result;
        }
        // Without a cached list, the songs come from the DAO for the current set.
        return MusicDao.getInstance().queryMusics(this.musicSet, false);
    }

    @Override
    public final void onDataLoaded(Object param, Object data) {
        // Dropping the cache here makes later reloads of the same screen read fresh data from the
        // database.
        if (this.cachedMusicList != null) {
            this.cachedMusicList = null;
        }
        this.emptyViewHelper.setLoading(false);
        List musics = (List) data;
        // The adapter gets the list first so that the title refresh below can compare the
        // selection against the new contents.
        this.adapter.setMusicList(musics);
        onSelectedCountChanged(this.adapter.selected.size());
        if (this.firstLoad) {
            this.firstLoad = false;
            if (this.targetMusic != null) {
                int position = musics.indexOf(this.targetMusic);
                // A position of -1 (not found) is skipped, and so is 0, because the first row
                // needs no scroll. For example, a target at index 12 is scrolled to with
                // `topOffset` as its distance from the top.
                if (position > DEFAULT_VALUE) {
                    LinearLayoutManager manager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
                    if (manager != null) {
                        manager.scrollToPositionWithOffset(position, this.topOffset);
                        // After the layout pass, a follow-up action for the same position is
                        // posted with the layout manager.
                        this.recyclerView.post(new UiAction(position, 3, manager));
                    }
                }
            }
        }
        // The empty view and the index bar both follow `visibleMusic`, the filtered rows, rather
        // than the full list.
        if (this.adapter.visibleMusic.size() == 0) {
            this.emptyViewHelper.showEmptyView();
        } else {
            this.emptyViewHelper.refreshEmpty();
        }
        this.indexBarManager.refreshSortIndex(this.musicSet, this.adapter.visibleMusic, false);
    }

    /**
     * Returns true for every recognised tag, even when nothing is changed, and false only for tags
     * it does not know.
     */
    @Override
    public final boolean apply(BaseThemeStyle style, Object taskTag, View view) {
        if ("selectAll".equals(taskTag)) {
            ColorStateList tintStateList;
            // When the primary and accent colours match, the tint uses secondary and primary text
            // colours instead of the accent.
            if (style.getPrimaryColor() == style.getAccentColor()) {
                tintStateList = AppUtils.createSelectedColorList(style.getSecondaryTextColor(), style.getTextColor());
            } else {
                tintStateList = AppUtils.createSelectedColorList(style.getTextColor(), style.getAccentColor());
            }
            ImageViewCompat.setImageTintList((ImageView) view, tintStateList);
            return true;
        } else if ("bottomDivider".equals(taskTag)) {
            // The divider gets its fixed colour only when both the status bar and the theme are
            // light; otherwise it is left untouched.
            if (!style.isLightStatusBar() || !style.isLightTheme()) {
                return true;
            } else {
                view.setBackgroundColor(436207616);
                return true;
            }
        } else if ("bottomMenuItem".equals(taskTag)) {
            view.setBackground(AppUtils.createPressedBackground(style.getPressedColor()));
            return true;
        } else if ("bottomMenuText".equals(taskTag)) {
            // A text or image view gets the same three-state colours from the text colours. Any
            // other view is left as is but still reported as handled.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(AppUtils.createThreeStateColors(style.getTextColor(), style.getTextColor(), style.getSecondaryTextColor()));
                return true;
            } else if (!(view instanceof ImageView)) {
                return true;
            } else {
                ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createThreeStateColors(style.getTextColor(), style.getTextColor(), style.getSecondaryTextColor()));
                return true;
            }
        } else if ("editTextBackground".equals(taskTag)) {
            // A rounded background with an 8 dp radius, its fill chosen by whether the theme is
            // light.
            view.setBackground(AppUtils.createRoundDrawable(AppUtils.dp2px(view.getContext(), 8.0f), style.isLightTheme() ? 335544320 : 352321535));
            return true;
        } else if (!"titleColor".equals(taskTag)) {
            return false;
        } else {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(style.getTextColor());
                // The hint uses the text colour at alpha 128 of 255, roughly half opacity.
                textView.setHintTextColor(ColorUtils.setAlphaComponent(style.getTextColor(), 128));
            } else if (!(view instanceof ImageView)) {
                return true;
            } else {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(style.getTextColor()));
            }
            return true;
        }
    }

    @Override
    public final int getNavigationBarColor(BaseThemeStyle style) {
        return com.bumptech.glide.StaticHelpers.editScreenColor(this, style);
    }

    @Override
    public final boolean isLightNavigation(BaseThemeStyle style) {
        // Below alpha 204 of 255 the bar colour is too translucent to judge, so the status bar
        // setting decides. For example, alpha 255 with a white colour falls through to
        // `isLightColor`.
        int themeColor = com.bumptech.glide.StaticHelpers.editScreenColor(this, style);
        if (Color.alpha(themeColor) < 204) {
            return style.isLightStatusBar();
        }
        return AppUtils.isLightColor(themeColor);
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String key;
        // Blank text, including whitespace only, clears the filter with an empty key; any other
        // text is matched in lower case.
        if (AppUtils.isBlank(s)) {
            key = "";
        } else {
            key = s.toString().toLowerCase();
        }
        // The key is stored on the adapter as well as passed to `filter`, and rows are rebound
        // afterwards.
        this.adapter.filter = key;
        this.adapter.filter(key);
        this.adapter.notifyDataSetChanged();
        // The clear button tracks emptiness rather than blankness, so whitespace-only text leaves
        // it visible even though nothing is filtered.
        AppUtils.hideView(this.searchClearView, TextUtils.isEmpty(s));
        // Select-all is recomputed because filtering changes which rows are visible.
        this.selectAllView.setSelected(this.adapter.isAllSelected());
        this.indexBarManager.refreshSortIndex(this.musicSet, this.adapter.visibleMusic, false);
        if (this.adapter.visibleMusic.size() == 0) {
            this.emptyViewHelper.showEmptyView();
        } else {
            this.emptyViewHelper.refreshEmpty();
        }
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle style) {
        super.onThemeChanged(style);
        // After the base theme change, the recycler's divider tag handler is re-run so the
        // dividers match the new style.
        DataHelper.getInstance().dispatchTagHandler(this.recyclerView, ThemeViewApplier.TITTLE_BAR, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 with result -1 clears the whole selection and resets select-all. The count of
        // 0 then reaches the title through `adapter.activity`.
        if (requestCode == 1 && resultCode == -1) {
            this.selectAllView.setSelected(false);
            Set selected = this.adapter.selected;
            selected.clear();
            this.adapter.notifyDataSetChanged();
            BaseActivity listener = this.adapter.activity;
            if (listener != null) {
                ((SelectionListener) listener).onSelectedCountChanged(selected.size());
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Open dialogs are dismissed before the base teardown.
        BaseDialog.dismissAll();
        super.onDestroy();
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Either of these two actions hides the keyboard. Returning false still lets the default
        // editor handling run.
        if (actionId == 3 || actionId == 6) {
            AppUtils.hideSoftInput(this.searchEditText, this);
        }
        return false;
    }

    @Override
    public final void onSelectedCountChanged(int count) {
        this.selectAllView.setSelected(this.adapter.isAllSelected());
        // A count of 1 uses the singular string; every other count, including 0, uses the plural
        // one.
        if (count == 1) {
            this.toolbar.setTitle(getString(R.string.select_music, new Object[]{Integer.valueOf(count)}));
        } else {
            this.toolbar.setTitle(getString(R.string.select_musics, new Object[]{Integer.valueOf(count)}));
        }
    }

    @Override
    public final void onCurrentMusicChanged(Music music) {
        // Rebinds every visible row so the current-song marking follows the new song.
        this.adapter.notifyItemRangeChanged(DEFAULT_VALUE, this.adapter.visibleMusic.size());
    }
}
