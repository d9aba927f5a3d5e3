/*
 * Scans in the background for duplicated songs and shows the results in a selectable list with a
 * delete action. All state lives in a TaskViewModel. state holds a QueueSnapshot whose shuffle
 * flag is posted true when a scan starts and marks the scanning phase, and whose list holds the
 * results. selection holds the chosen set. Both are observed by DuplicatedFinderObserver instances
 * that update the views. initView starts the scan on the IO executor only when the model has no
 * task yet. Back during a scan asks for confirmation, and clearSelection empties the selection and
 * reruns an action over the current results.
 */
package com.prisario.music.activity;

import app.compat.ActionRunnable;

import app.task.RecyclerEmptyView;
import app.task.TaskRunnable;
import app.task.TaskViewModel;
import app.task.QueueSnapshot;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ClickAction;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.util.PaddingInsetsListener;

import app.adapter.DuplicatedFinderAdapter;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.scan.MusicScanProgressView;
import com.prisario.music.view.square.SquareFrameLayout;

import app.dialog3.BaseDialog;
import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;

import app.lyric.DuplicatedFinderClickListener;
import app.lyric.DuplicatedFinderObserver;

import app.util2.DialogClickListener;

import app.util3.AppHelper;

import app.event.progress.BaseThemeStyle;

import app.concurrent.ResourceHelper;

import app.params.BaseParams;

import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import sound.effect.equalizer.musicplayer.R;

public class ActivityDuplicatedFinder extends BaseActivity {

  public RecyclerView recyclerView;
  public ViewFlipper viewFlipper;
  public TextView percentText, statusText;
  public MusicScanProgressView scanProgressView;
  public DuplicatedFinderAdapter resultAdapter;
  public RecyclerEmptyView emptyLayout;
  public View selectLayout;
  public View selectAllView;
  public TextView selectText;
  public View deleteView;
  public TaskViewModel viewModel;

  @Override
  public final boolean apply(
      BaseThemeStyle currentTheme, Object tag, View view) {
    // The scan progress view takes the theme's main colour.
    if ("MusicScanProgressView".equals(tag)) {
      ((MusicScanProgressView) view).setColor(currentTheme.getColorValue());
      return true;
    }
    // Text colour comes from a state list, and the background swaps between a flat shape when
    // disabled and a themed ripple otherwise.
    if ("buttonConfirm".equals(tag)) {
      ((TextView) view).setTextColor(AppUtils
          .createColorStateList(0xFFFFFFFF, 0x80FFFFFF));
      RippleDrawable ripple = AppUtils
          .createRoundRectRipple(1000.0F, currentTheme.getColorValue(),
              0x33FFFFFF);
      GradientDrawable disabled = AppUtils
          .createRoundRect(1000.0F,
              currentTheme.isFlagA() ? 0x26000000 : 0x33FFFFFF);

      // StateListDrawable uses the first entry whose states match, so the disabled entry is added
      // before the general one.
      StateListDrawable background = new StateListDrawable();
      background.addState(AppUtils.stateDisabled, disabled);
      background.addState(AppUtils.stateEmpty, ripple);
      background.setState(AppUtils.stateEmpty);

      view.setBackground(background);
      return true;
    }
    return false;
  }

  @Override
  public final void initView(View rootView, Bundle savedInstanceState) {
    // Taken from the activity's ViewModelStore, so the model and its running task outlive
    // configuration changes.
    viewModel = (TaskViewModel) new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory(),
        getDefaultViewModelCreationExtras()).get(TaskViewModel.class);
    AppUtils.matchStatusBarHeight(findViewById(R.id.status_bar_space));
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setNavigationOnClickListener(new DuplicatedFinderClickListener(this, 0));

    recyclerView = findViewById(R.id.recyclerview);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    resultAdapter = new DuplicatedFinderAdapter(getLayoutInflater(), viewModel);
    recyclerView.setAdapter(resultAdapter);
    emptyLayout = new RecyclerEmptyView(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
    emptyLayout.setEmptyText(getString(R.string.music_empty));

    selectLayout = rootView.findViewById(R.id.duplicated_finder_select_layout);
    selectAllView = rootView.findViewById(R.id.duplicated_finder_select_all);
    selectAllView.setOnClickListener(new DuplicatedFinderClickListener(this, 1));
    selectText = rootView.findViewById(R.id.duplicated_finder_select_text);

    deleteView = rootView.findViewById(R.id.duplicated_finder_delete);
    deleteView.setOnClickListener(new ClickAction(this, 8));

    viewFlipper = rootView.findViewById(R.id.duplicated_finder_flipper);
    statusText = rootView.findViewById(R.id.duplicated_finder_text);
    percentText = rootView.findViewById(R.id.duplicated_finder_percent);
    scanProgressView = rootView.findViewById(R.id.duplicated_finder_progress);
    // Sizing only applies when the progress view sits directly in a SquareFrameLayout.
    if(scanProgressView.getParent() instanceof SquareFrameLayout) {
      SquareFrameLayout square = (SquareFrameLayout) scanProgressView.getParent();
      // Picks a size ratio from the smallest screen width: 320 dp or less gives 1, above 600 dp
      // gives 0.6. In between, 1 minus the inverseLerp result is squared and used as the lerp
      // factor between 0.6 and 1.
      int smallestWidthDp = getResources().getConfiguration().smallestScreenWidthDp;
      float ratio;
      if (smallestWidthDp <= 320) {
        ratio = 1;
      } else if (smallestWidthDp > 600) {
        ratio = 0.6f;
      } else {
        float fraction = AppHelper.inverseLerp(320, 600, smallestWidthDp);
        fraction = 1- fraction;
        fraction *= fraction;
        ratio = AppHelper.lerp(0.6f, 1, fraction);
      }
      square.setSquare(new BaseParams(ratio));
    }
    // State changes and selection changes each go to their own observer, which updates the views.
    viewModel.state.observe(this, new DuplicatedFinderObserver(this, 0));
    viewModel.selection.observe(this, new DuplicatedFinderObserver(this, 1));

    // Start the scan only once; a running task is kept across recreation.
    TaskViewModel model = viewModel;
    PaddingInsetsListener task = model.task;
    if (task != null) {
      return;
    }
    if (task != null) {
      task.enable();
    }
    // The snapshot posted first has its flag true, so observers and onBackPressed see the scanning
    // state. postValue delivers it later on the main thread.
    QueueSnapshot snapshot = new QueueSnapshot(true, null, 0, 0, null);
    model.state.postValue(snapshot);
    // The task is stored on the model before it is submitted, so a recreated activity finds it and
    // returns early.
    model.task = new PaddingInsetsListener();
    ResourceHelper.getIoExecutor().execute(new TaskRunnable(0, model, model.task));
  }

  @Override
  public final int getLayoutId() {
    return R.layout.activity_duplicated_finder;
  }

  /**
   * Reuses the current set or creates a LinkedHashSet, clears it, and calls setValue. LiveData
   * notifies observers on setValue even when the same set object is passed back.
   */
  public final void clearSelection() {
    TaskViewModel model = viewModel;
    MutableLiveData selectionData = model.selection;
    Set set = (Set) selectionData.getValue();
    if (set == null) {
      set = new LinkedHashSet<>();
    }
    set.clear();
    // pending is reset together with the set so the two never disagree.
    model.pending = false;
    selectionData.setValue(set);
    QueueSnapshot snapshot = (QueueSnapshot) model.state.getValue();
    // Runs the follow-up action only when not scanning and the results are non-empty.
    if (snapshot != null && !snapshot.shuffle) {
      ArrayList results = snapshot.list;
      if (results != null && !results.isEmpty()) {
        ResourceHelper.getIoExecutor().execute(new ActionRunnable(1, model, results));
      }
    }
  }

  @Override
  public final void onBackPressed() {
    QueueSnapshot state = (QueueSnapshot) viewModel.state.getValue();
    // While scanning, back shows an exit confirmation; if allowAction refuses, back does nothing.
    // Otherwise back behaves normally.
    if (state != null && state.shuffle) {
      if (AppUtils.allowAction()) {
        // Scan state: ask whether to abort the current task before leaving.
        MaterialDialogConfig config = app.util2.AppUtils.createDialogConfig(this);
        config.title = getString(R.string.exit);
        config.message = getString(R.string.scan_interrupt);
        config.negativeText = getString(R.string.cancel);
        config.positiveText = getString(R.string.exit);
        config.positiveListener = new DialogClickListener(this, 1);
        ViewDialog.showMaterial(this, config);
      }
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public final void onDestroy() {
    // Dismisses only the dialogs tied to this activity, then continues the base teardown.
    BaseDialog.dismissAllForActivity(this);
    super.onDestroy();
  }
}
