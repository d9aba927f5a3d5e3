/*
 * Lets the user pick folders or songs to hide, switching between a folder list and a song list
 * held in HiddenFoldersAddAdapter. The adapter's viewType selects the mode: loadData turns it into
 * a load key, prepareData queries MusicDao for that key, and onDataLoaded rebuilds the items only
 * if the adapter is still in the mode that key names. Typing in the search field stores a
 * lowercase filter on the adapter and applies it again. Every load or filter ends in
 * updateEmptyView, and apply styles tagged views for the current theme.
 */
package com.prisario.music.activity;

import app.task.RecyclerEmptyView;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.AppUtils;

import app.adapter.HiddenFoldersAddAdapter;

import app.lyric.HiddenFoldersAddClickListener;
import app.lyric.SelectionListener;

import app.list.decor.ListSpacingDecoration;

import com.bumptech.glide.AppFunctions;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import app.library.MusicDao;

import androidx.core.graphics.ColorUtils;

import app.event.progress.BaseThemeStyle;

import app.musiclist.MusicItem;
import app.musiclist.MusicSetItem;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public class ActivityHiddenFoldersAdd extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener {
    public static int sState;

    public MusicRecyclerView contentRecycler;
    public HiddenFoldersAddAdapter contentAdapter;
    public TextView confirmButton;
    public MenuItem switchMenuItem;
    public RecyclerEmptyView emptyViewHelper;
    public ImageView searchClear;
    public EditText searchEdit;
    public static final int INITIAL_VALUE = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_hidden_folders_add;
    }

    @Override
    public final void loadData() {
        // A viewType of 0 means folders and any other value means songs; the key chosen here is
        // passed unchanged to prepareData and onDataLoaded.
        if (contentAdapter.viewType == 0) {
            startLoad("LOAD_FOLDER");
        } else {
            startLoad("LOAD_MUSIC");
        }
    }

    @Override
    public final Object prepareData(Object args) {
        // Any key other than the two known ones yields null.
        if ("LOAD_FOLDER".equals(args))
            return MusicDao.getInstance().getMusicSets(-6, false);
        if ("LOAD_MUSIC".equals(args))
            return MusicDao.getInstance().getMusics(-1);
        return null;
    }

    @Override
    public final void onDataLoaded(Object args, Object result) {
        if ("LOAD_FOLDER".equals(args)) {
            HiddenFoldersAddAdapter adapter = contentAdapter;
            List list = (List) result;
            // A result is dropped if the mode changed during the load: a folder list that arrives
            // after a switch to songs leaves the song items untouched.
            if (adapter.viewType == 0) {
                ArrayList items = adapter.items;
                items.clear();
                adapter.filteredItems.clear();
                // A null list leaves both item lists empty.
                if (list != null) {
                    for (MusicSet set : (List<MusicSet>) list) {
                        items.add(new MusicSetItem(set));
                    }
                }
                // filteredItems was cleared above, and filter runs with the stored text before the
                // list is told to redraw.
                adapter.filter(adapter.filterText);
                adapter.notifyDataSetChanged();
            }
        } else if ("LOAD_MUSIC".equals(args)) {
            HiddenFoldersAddAdapter adapter = contentAdapter;
            List list = (List) result;
            if (adapter.viewType == 1) {
                ArrayList items = adapter.items;
                items.clear();
                adapter.filteredItems.clear();
                if (list != null) {
                    for (Music music : (List<Music>) list) {
                        items.add(new MusicItem(music));
                    }
                }
                adapter.filter(adapter.filterText);
                adapter.notifyDataSetChanged();
            }
        }
        // Runs for every key, including ones that matched neither branch.
        updateEmptyView();
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        AppUtils.matchStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.add_hidden_folders);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new HiddenFoldersAddClickListener(this, 0));
        toolbar.inflateMenu(R.menu.menu_activity_hidden_folders_add);
        switchMenuItem = toolbar.getMenu().findItem(R.id.menu_switch);
        toolbar.setOnMenuItemClickListener(new SelectionListener(this));

        confirmButton = (TextView) view.findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(new HiddenFoldersAddClickListener(this, 1));

        contentRecycler = (MusicRecyclerView) findViewById(R.id.recyclerview);
        contentRecycler.setLayoutManager((new LinearLayoutManager(this, 1, false)));
        contentAdapter = new HiddenFoldersAddAdapter(this);
        // The same SelectionListener class also handles the toolbar menu clicks.
        contentAdapter.selectionListener = new SelectionListener(this);
        contentRecycler.setAdapter(contentAdapter);
        ListSpacingDecoration decoration = new ListSpacingDecoration((byte) 0, 0);
        new Rect();
        // The spacing is 96dp converted to pixels for the screen's density.
        decoration.spacing = AppUtils.dpToPx(ActivityHiddenFoldersAdd.this, 96.0f);
        contentRecycler.addItemDecoration(decoration);

        emptyViewHelper = new RecyclerEmptyView(contentRecycler, (ViewStub) findViewById(R.id.layout_list_empty));
        emptyViewHelper.showEmptyButton = false;
        emptyViewHelper.setEmptyImage(R.drawable.folder_empty_image);
        // This is only the initial text; updateEmptyView replaces the image and text to match the
        // mode whenever the filtered list is empty.
        emptyViewHelper.setEmptyText(getString(R.string.no_hidden_folders));

        searchClear = findViewById(R.id.search_edit_clear);
        searchClear.setOnClickListener(new HiddenFoldersAddClickListener(this, 2));
        searchEdit = (EditText) view.findViewById(R.id.search_edit_text);
        AppUtils.setMaxLength(searchEdit, 120);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);

        // Called last because loadData reads contentAdapter.viewType, which exists only once the
        // adapter above has been created.
        loadData();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String filterText;
        // Text that AppUtils.isBlank treats as blank becomes an empty filter; other text is
        // lowercased with the default locale but not trimmed, so "Rock " becomes "rock ".
        if (AppUtils.isBlank(s)) {
            filterText = "";
        } else {
            filterText = s.toString().toLowerCase();
        }
        HiddenFoldersAddAdapter adapter = this.contentAdapter;
        // The filter is stored, so a reload applies it again, and applied in either view.
        adapter.filterText = filterText;
        adapter.filter(filterText);
        adapter.notifyDataSetChanged();
        updateEmptyView();
        // The visibility of searchClear follows whether the field's text is empty.
        AppUtils.setVisibleOrGone(searchClear, TextUtils.isEmpty(s));
    }

    public final void updateEmptyView() {
        // This checks filteredItems, so a search that matches nothing also shows the empty view,
        // with the folder or song image for the current mode.
        if (contentAdapter.filteredItems.size() == 0) {
            if (contentAdapter.viewType == 0) {
                emptyViewHelper.setEmptyImage(R.drawable.folder_empty_image);
                emptyViewHelper.setEmptyText(getString(R.string.folder_is_empty));
            } else {
                emptyViewHelper.setEmptyImage(R.drawable.music_empty_image);
                emptyViewHelper.setEmptyText(getString(R.string.music_empty));
            }
            emptyViewHelper.showEmptyView();
        } else {
            emptyViewHelper.refreshEmpty();
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
        // keyCode holds the editor action id, and both search and done hide the keyboard;
        // returning false leaves the action unconsumed, so the default handling still runs.
        if (keyCode == EditorInfo.IME_ACTION_SEARCH || keyCode == EditorInfo.IME_ACTION_DONE) {
            AppUtils.hideKeyboard(searchEdit, ActivityHiddenFoldersAdd.this);
        }
        return false;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The keyboard is hidden whenever the window loses focus.
        if (!hasFocus) {
            AppUtils.hideKeyboard(searchEdit, ActivityHiddenFoldersAdd.this);
        }
    }

    /**
     * Returns true once a known tag matches, even when the view fits no branch, as with
     * "titleColor" on a view that is neither a TextView nor an ImageView; only unknown tags return
     * false.
     */
    @Override
    public final boolean apply(BaseThemeStyle themeStyle, Object tag, View view) {
        if ("selectAll".equals(tag)) {
            // The tint pair depends on whether getSizeC equals getColorValue: when they match,
            // both checked-state colours come from the size E getters; otherwise a dim colour
            // chosen by isFlagE is paired with the theme colour.
            ColorStateList backgroundColor = themeStyle.getSizeC() == themeStyle.getColorValue() ? AppUtils.createCheckedColorStates(themeStyle.getSizeEWidth(), themeStyle.getSizeEHeight()) : AppUtils.createCheckedColorStates(AppFunctions.getDimColor(themeStyle.isFlagE()), themeStyle.getColorValue());
            ImageViewCompat.setImageTintList((ImageView) view, backgroundColor);
            return true;
        } else if ("editTextBackground".equals(tag)) {
            // Uses an 8dp corner radius, with the fill colour chosen by isFlagE.
            view.setBackground(AppUtils.createRoundRect(AppUtils.dpToPx(view.getContext(), 8.0f), themeStyle.isFlagE() ? 335544320 : 352321535));
            return true;
        } else if ("titleColor".equals(tag)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(themeStyle.getSizeEHeight());
                // The hint uses the title colour at alpha 128 of 255, about half opacity.
                textView.setHintTextColor(ColorUtils.setAlphaComponent(themeStyle.getSizeEHeight(), 128));
                return true;
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(themeStyle.getSizeEHeight()));
                return true;
            }
            return true;
        } else if ("selectBox".equals(tag)) {
            if (view instanceof ImageView) {
                int tintColor = AppFunctions.getBorderColor(themeStyle.isFlagA());
                // The border tint chosen by isFlagA fills the first and third states, with the
                // theme colour in the middle.
                ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createThreeStateColors(tintColor, themeStyle.getColorValue(), tintColor));
                return true;
            }
            return true;
        } else if ("buttonConfirm".equals(tag)) {
            // Only a ripple in the theme colour is set, with no separate disabled look.
            view.setBackground(AppUtils.createRoundRectRipple(1000.0f, themeStyle.getColorValue(), 872415231));
            return true;
        }
        return false;
    }
}
