/*
 * Shows a searchable list of lyrics for the Music passed in the launching intent under
 * "KEY_MUSIC". handleIntent reads that song. initView sets up the toolbar, the
 * LyricListAdapter-backed list, the search box and the source spinner, and ends by calling
 * loadLyrics. loadLyrics shows a waiting dialog and passes the spinner's current selection to a
 * background KindTask; picking any spinner entry runs it again. Typing filters the adapter's list
 * through afterTextChanged, and the close button clears the box, which runs the filter again with
 * an empty string.
 */
package com.prisario.music.activity;

import app.task.RecyclerEmptyView;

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

import androidx.activity.KindTask;
import androidx.appcompat.app.ClickAction;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.dialog3.BaseDialog;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.lyric.LyricListAdapter;
import app.progress.ProgressConfig;
import app.progress.ProgressDialog2;
import app.theme.ThemeViewApplier;
import app.transition.ViewEffectHelper;
import app.ui.music.MusicIndexController;
import app.util.AppUtils;
import app.util4.Utils;
import app.video.files.WebViewFactoryAdapter;

import com.bumptech.glide.AppFunctions;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.CustomSpinner;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.recycle.MusicRecyclerView;

import sound.effect.equalizer.musicplayer.R;

public class ActivityLyricList extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {
    /** The list position that the screen opens at. */
    public static int DEFAULT_INDEX = 0;
    /**
     * Song whose lyrics are listed, read from the "KEY_MUSIC" extra in handleIntent.
     */
    public Music music;
    public MusicRecyclerView recyclerView;
    public LyricListAdapter adapter;
    public RecyclerEmptyView emptyView;
    public ImageView searchCloseButton;
    public EditText searchEdit;
    public CustomSpinner spinner;
    public MusicIndexController indexController;

    @Override
    public final boolean apply(BaseThemeStyle theme, Object tag, View view) {
        if ("editTextBackground".equals(tag)) {
            view.setBackground(AppUtils.createRoundRect(AppUtils.dpToPx(view.getContext(), 8.0F), theme.isLightTheme() ? 0x14000000 : 0x14ffffff));
            return true;
        }
        if ("editText".equals(tag)) {
            AppUtils.setTextAndHintColors((EditText) view, theme.getTextColor(), theme.getColorValue());
            return true;
        }
        return false;
    }

    @Override
    public final void initView(View view, Bundle bundle) {
        Toolbar tb = (Toolbar) Utils.findChildView(view, R.id.status_bar_space, R.id.toolbar);
        tb.setNavigationIcon(R.drawable.vector_menu_back);
        tb.setTitle(R.string.lyrics_selection);
        tb.setNavigationOnClickListener(new ClickAction(this, 11));
        tb.inflateMenu(R.menu.menu_activity_lyric_list);
        tb.setOnMenuItemClickListener(new WebViewFactoryAdapter(this));
        // Only the first menu item is tinted, using the text color of the current theme provider.
        MenuItem item = tb.getMenu().getItem(0);
        if (item != null) {
            ViewEffectHelper.setMenuItemTint(item, ColorStateList.valueOf(DataHelper.getInstance().getOrCreateProvider().getTextColor()));
        }

        recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The adapter is kept in a field so that afterTextChanged can filter it later.
        LyricListAdapter lyricListAdapter = new LyricListAdapter(this, getLayoutInflater());

        recyclerView.setAdapter(lyricListAdapter);
        adapter = lyricListAdapter;

        // The empty view takes the list's place with the "no lyrics" text when the list has
        // nothing to show.
        emptyView = new RecyclerEmptyView(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.no_lrc_1));

        searchEdit = (EditText) view.findViewById(R.id.search_edit_text);
        searchEdit.addTextChangedListener(this);

        searchCloseButton = (ImageView) view.findViewById(com.google.android.material.R.id.search_close_btn);
        searchCloseButton.setOnClickListener(this);

        spinner = (CustomSpinner) view.findViewById(R.id.main_info_spinner);
        spinner.setEntriesResourceId(R.array.search_lyric_array);
        spinner.setOnItemClickListener(this);

        indexController = new MusicIndexController(recyclerView, (RecyclerIndexBar) view.findViewById(R.id.recyclerview_index));
        // The first search starts as soon as the views exist, using whichever entry the spinner
        // starts on.
        loadLyrics();
    }
    @Override
    public final int getLayoutId() {
        return R.layout.activity_lyric_list;
    }
    @Override
    public final boolean handleIntent(Bundle bundle) {
        // Returns true when no song came with the intent. Only when a song is present does it go
        // on to super.handleIntent and return false.
        if (getIntent() != null) {
            this.music = getIntent().getParcelableExtra("KEY_MUSIC");
        }
        if (this.music == null) {
            return true;
        }
        super.handleIntent(bundle);
        return false;
    }
    @Override
    public final void afterTextChanged(Editable editable) {
        // Blank input becomes the empty string and anything else is lowercased, so "Love" and
        // "love" filter alike. Visibility 0 is View.VISIBLE and 8 is View.GONE, so the close
        // button shows only while there is text: typing "a" shows it and deleting that "a" hides
        // it.
        String text = AppUtils.isBlank(editable) ? "" : editable.toString().toLowerCase();
        int visibility = !TextUtils.isEmpty(text) ? 0 : 8;
        searchCloseButton.setVisibility(visibility);
        adapter.filterLyrics(text);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        // Reapplies the divider styling to the list for the new theme.
        DataHelper.getInstance().dispatchTagHandler(recyclerView, ThemeViewApplier.TITTLE_BAR, "TAG_RECYCLER_DIVIDER");
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == com.google.android.material.R.id.search_close_btn) {
            // Clearing the text fires afterTextChanged, which hides this button and filters with
            // an empty string.
            searchEdit.setText("");
        }
    }
    public final void loadLyrics() {
        // The selection is read when the method is called, so each search uses the source picked
        // most recently.
        int sel = spinner.getSelection();
        String message = getString(R.string.common_waiting);
        ProgressConfig config = ProgressConfig.create(this);
        config.message = message;
        ProgressDialog2.show(this, config);
        // Lyrics are searched off the main thread
        com.bumptech.glide.AppFunctions.runOnBackground(new KindTask(this, sel, this.getApplicationContext(), 9));
    }
    @Override
    public final void onDestroy() {
        // Dismisses any BaseDialog still open, such as a waiting dialog, before the activity is
        // torn down.
        BaseDialog.dismissAll();
        super.onDestroy();
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Any spinner pick reruns the search; the position is ignored because loadLyrics reads the
        // spinner's selection itself.
        loadLyrics();
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the soft keyboard whenever the window loses focus, for example when a dialog or
        // another screen comes up.
        if (!hasFocus) {
            AppUtils.hideKeyboard(searchEdit, this);
        }
    }

}
