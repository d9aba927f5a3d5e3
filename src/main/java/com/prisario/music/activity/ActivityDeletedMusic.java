/*
 * Shows the songs of one fixed music set in a selectable list and lets the user restore or
 * permanently delete the chosen ones. handleIntent creates that set. initView builds the toolbar
 * with a select-all toggle, the list adapter and the empty view, then starts a load. prepareData
 * queries MusicDao for the set, and onDataLoaded gives the list to the adapter and shows or hides
 * the toggle and bottom bar. The adapter holds the selection and reports changes back through
 * onSelectedCountChanged, which keeps the toggle and title in step. Restore runs a background task
 * behind a progress dialog; delete first asks for confirmation.
 */
package com.prisario.music.activity;

import app.task.RecyclerEmptyView;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ClickAction;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.AppUtils;
import app.util4.Utils;

import app.adapter.MusicEditAdapter;
import app.adapter.SelectionListener;

import com.bumptech.glide.AppFunctions;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import app.dialog.DialogActionListener;

import app.dialog3.BaseDialog;
import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;

import app.library.MusicDao;
import app.player3.UiTask;
import app.progress.ProgressDialog2;
import app.theme.ThemeViewApplier;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public class ActivityDeletedMusic extends BaseActivity implements SelectionListener, View.OnClickListener {
  /**
   * Owns the list state the activity reads: visibleMusic for emptiness checks and selected for the
   * songs an action applies to.
   */
  public MusicEditAdapter musicAdapter;
  public ImageView selectAllView;
  public RecyclerEmptyView emptyLayout;
  public Toolbar toolbar;
  public MusicRecyclerView recyclerView;
  public MusicSet musicSet;
  public View bottomLayout;
  public boolean isProcessing;
  /** The library state (Music.repeatMode) of a song that is neither restored nor deleted. */
  public static int defaultValue = 0;

  @Override
  public final void loadData() {
    // Reloads with a null parameter, the same call initView makes for the first load.
    startLoad(null);
  }

  /**
   * Styles a view by its tag and returns true only for the three tags handled here, false for any
   * other.
   */
  @Override
  public final boolean apply(
      BaseThemeStyle currentTheme, Object tag, View view) {
    if ("selectAll".equals(tag)) {
      // Both tint colours depend on whether getColor equals getColorValue: if equal, selected uses
      // getSizeEWidth and unselected uses getSizeEHeight; otherwise selected uses getSizeEHeight
      // and unselected uses getColorValue.
      int selected = currentTheme.getColor() == currentTheme.getColorValue() ? currentTheme.getSizeEWidth() : currentTheme.getSizeEHeight();
      int base = currentTheme.getColor() == currentTheme.getColorValue() ? currentTheme.getSizeEHeight() : currentTheme.getColorValue();
      ImageViewCompat.setImageTintList((ImageView) view,
          AppUtils.createCheckedColorStates(selected, base));
      return true;
    }
    if ("deleteButton".equals(tag)) {
      // A non-TextView with this tag gets no styling but still counts as handled.
      if(view instanceof TextView){
        ((TextView)view).setTextColor(currentTheme.isFlagA() ? 0xDE000000 : 0xCCFFFFFF);
        view.setBackground(AppUtils.createRoundRectRipple(1000.0F,
              currentTheme.isFlagA() ? 0x0D000000 : 0x0DFFFFFF, AppFunctions.getLightColor(currentTheme.isFlagA())));
      }
      return true;
    }
    if ("restoreButton".equals(tag)) {
      if(view instanceof TextView) {
        ((TextView)view).setTextColor(0xFFFFFFFF);
        view.setBackground(AppUtils.createRoundRectRipple(1000.0F,
            currentTheme.getColorValue(), 0x26FFFFFF));
      }
      return true;
    }
    return false;
  }

  @Override
  public final void initView(View rootView, Bundle savedInstanceState) {
    toolbar = (Toolbar) Utils.findChildView(rootView, R.id.status_bar_space, R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.vector_menu_back);
    toolbar.setTitle(R.string.recently_removed);
    toolbar.setNavigationOnClickListener(new ClickAction(this, 7));
    // Inflated without a parent, so its position in the toolbar comes from the layout params built
    // below, not from the XML root.
    View header = getLayoutInflater().inflate(R.layout.layout_select_all, null);
    Toolbar.LayoutParams p = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
    // Pins the select-all control to the toolbar's end, centred vertically.
    p.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
    toolbar.addView(header, p);
    selectAllView = header.findViewById(R.id.main_info_selectall);
    selectAllView.setOnClickListener(this);

    recyclerView = findViewById(R.id.recyclerview);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    musicAdapter = new MusicEditAdapter(recyclerView, getLayoutInflater(), musicSet, false);
    musicAdapter.activity = this;
    recyclerView.setAdapter(musicAdapter);

    // Wraps the list and the stub so the empty message can be shown in place of the list.
    emptyLayout = new RecyclerEmptyView(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
    emptyLayout.setEmptyText(getString(R.string.no_music_removed));
    findViewById(R.id.restore_deleted_music).setOnClickListener(this);
    findViewById(R.id.delete_source_file).setOnClickListener(this);
    bottomLayout = findViewById(R.id.bottom_layout);

    startLoad(null);
  }

  @Override
  public final int getLayoutId() {
    return R.layout.activity_deleted_music;
  }

  @Override
  public final boolean handleIntent(Bundle extras) {
    // Both the adapter built in initView and the query in prepareData use this set, so it must
    // exist before either runs.
    musicSet = new MusicSet(-15);
    super.handleIntent(extras);
    return false;
  }

  @Override
  public final Object prepareData(Object param) {
    // Whatever this returns reaches onDataLoaded as data, which casts it to List<Music>.
    return MusicDao.getInstance().queryMusics(musicSet, false);
  }

  @Override
  public final void onDataLoaded(Object param, Object data) {
    List<Music> musicList = (List<Music>) data;
    musicAdapter.setMusicList(musicList);
    // Tests the adapter's visibleMusic after setMusicList rather than the raw query result, so the
    // UI follows what the adapter actually shows.
    if (musicAdapter.visibleMusic.size() == 0) {
      emptyLayout.showEmptyView();
      selectAllView.setVisibility(View.GONE);
      bottomLayout.setVisibility(View.GONE);
    } else {
      emptyLayout.refreshEmpty();
      selectAllView.setVisibility(View.VISIBLE);
      bottomLayout.setVisibility(View.VISIBLE);
    }
  }

    @Override
    public final void onThemeChanged(BaseThemeStyle currentTheme) {
        super.onThemeChanged(currentTheme);
        // After the base theme work, re-themes the list's dividers by dispatching their tag
        // handler on the recycler.
        DataHelper.getInstance().dispatchTagHandler(recyclerView, ThemeViewApplier.TITTLE_BAR, "TAG_RECYCLER_DIVIDER");
    }

    @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.restore_deleted_music) {
      // Copies the selection so later selection changes do not alter the list given to the task;
      // the Music objects themselves are shared with the adapter.
      final List<Music> selected = new ArrayList<>(musicAdapter.selected);
      if (selected.isEmpty()) {
        AppUtils.showLongToast(this, R.string.select_musics_empty);
        return;
      }
      // The progress dialog is shown before the background task starts.
      ProgressDialog2.show(this, app.util2.AppUtils.createProgressDialog(this, getString(R.string.common_waiting)));
      for (Music music : selected) {
        // repeatMode is changed on the in-memory objects before the task receives them.
        music.repeatMode = 1;
      }
      com.bumptech.glide.AppFunctions.runOnBackground(new UiTask(28, this, selected));
    } else if (id == R.id.delete_source_file) {
      final List<Music> selected = new ArrayList<>(musicAdapter.selected);
      if (selected.isEmpty()) {
        AppUtils.showLongToast(this, R.string.select_musics_empty);
        return;
      }
      // When allowAction returns false, the click does nothing and no dialog appears.
      if(AppUtils.allowAction()) {
        MaterialDialogConfig config = app.util2.AppUtils.createDialogConfig(this);
        config.title = getString(R.string.delete);
        config.message = getString(R.string.delete_musics);
        config.positiveText = getString(R.string.delete);
        config.negativeText = getString(R.string.cancel);
        // The listener holds the list copied at click time, so a confirmed delete acts on those
        // songs even if the selection changes while the dialog is open.
        config.positiveListener = new DialogActionListener(9,this,selected);
        ViewDialog.showMaterial(this, config);
      }
    } else if (id == R.id.main_info_selectall) {
      // Ignores the toggle on an empty list so it can never show as selected with nothing to
      // select.
      if (musicAdapter.visibleMusic.size() == 0) {
        return;
      }
      // Flips the toggle first, then selects or clears every song to match its new state.
      view.setSelected(!view.isSelected());
      musicAdapter.selectAll(view.isSelected());
    }
  }

  @Override
  public final void onDestroy() {
    // Closes open dialogs before the base teardown runs.
    BaseDialog.dismissAll();
    super.onDestroy();
  }

  @Override
  public final void onSelectedCountChanged(int count) {
    // Selected only when the count is nonzero and equals the visible size: 3 of 3 selects it,
    // while 2 of 3 and 0 of 0 do not.
    selectAllView.setSelected(count > 0 && count == musicAdapter.visibleMusic.size());
    // Title rule: 0 restores the default title, 1 uses the singular string, and any larger count
    // uses the plural string with the number.
    if (count == 0) {
      toolbar.setTitle(R.string.recently_removed);
    } else if (count == 1) {
      toolbar.setTitle(getString(R.string.select_music, count));
    } else {
      toolbar.setTitle(getString(R.string.select_musics, count));
    }
  }
}
