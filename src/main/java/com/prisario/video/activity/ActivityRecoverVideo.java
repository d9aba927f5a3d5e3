/*
 * Lists hidden videos found by a media query and lets the user pick some of them to restore or
 * delete. Loading is started with startLoad(null); prepareData fetches the list and onDataLoaded
 * stores it in recoverableVideos. The shared selectedItems list drives the toolbar title, the
 * select-all toggle and the delete and restore buttons, and updateTitleAndSelection must run after
 * every selection change to keep them in sync. A Span delivered through onEvent clears the
 * selection and reloads, while one delivered to onMusicListChanged reloads and keeps the current
 * selection.
 */
package com.prisario.video.activity;

import app.task.RecyclerEmptyView;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.dialog.DialogActionListener;
import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;
import app.concurrent.ResourceHelper;
import app.event.factory.Span;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.gift.ActionClickListener;
import app.media.query.HiddenMediaQuery;
import app.safelock.ThemeApplier;
import app.ui.dispatch.ActionRunnable;
import app.util.AppUtils;
import app.util4.Utils;
import app.video.list.PlayerMoreAdapter;

import com.bumptech.glide.AppFunctions;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.video.activity.base.VideoBaseActivity;

import app.media.MediaManager;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

import app.event.Subscribe;

public class ActivityRecoverVideo extends VideoBaseActivity implements View.OnClickListener {
    public static int sState;

   public Toolbar toolbar;
   public ImageView selectAllButton;
   public MusicRecyclerView recyclerView;
   public PlayerMoreAdapter videoAdapter;
   public List recoverableVideos;
   /**
    * Holds the user's picks; it is final so the same list object passed to the delete dialog
    * listener stays the one this screen clears and refills.
    */
   public final ArrayList selectedItems = new ArrayList();
   public RecyclerEmptyView emptyViewHelper;

   @Override
   public void onClick(View view) {
      int id = view.getId();
      // Select-all works as a toggle: the selection is always emptied first and refilled with
      // every video only when the button is not already selected, so a second tap clears it; with
      // no videos loaded the tap does nothing.
      if (id == R.id.menu_select_all) {
         if (!AppUtils.isEmpty(recoverableVideos)) {
            selectedItems.clear();
            if (!selectAllButton.isSelected()) {
               selectedItems.addAll(recoverableVideos);
            }
            updateTitleAndSelection(AppUtils.sizeOf(selectedItems));
            return;
         }
      } else if (view.getId() == R.id.btn_delete) {
         // Delete asks for confirmation first and hands the live selection list to the dialog's
         // positive action; with nothing selected the tap is ignored.
         if (!AppUtils.isEmpty(selectedItems)) {
            MaterialDialogConfig config = app.util2.AppUtils.createDialogConfig(this);
            config.title = getString(R.string.video_delete_duplicate_files_dialog_title);
            config.message = getString(R.string.video_delete_video);
            config.positiveText = getString(R.string.ok);
            config.negativeText = getString(R.string.cancel);
            config.positiveListener = new DialogActionListener(this, selectedItems, 1);
            ViewDialog.showMaterial(this, config);
            return;
         }
      } else if (view.getId() == R.id.btn_restore && !AppUtils.isEmpty(selectedItems)) {
         // Restore runs on the IO executor instead of the main thread, and only when at least one
         // item is selected.
         ResourceHelper.getIoExecutor().execute(new ActionRunnable(this, 7));
      }
   }

   @Subscribe
   public void onMusicListChanged(Span event) {
      if (event.isStarted()) {
         startLoad(null);
      }
   }

   @Override
   public final boolean applySkin(BaseThemeStyle style, Object tag, View view) {
      // Both custom tags report true (handled) even when the view is not a TextView and so gets no
      // styling; any other tag goes to the base implementation.
      if ("deleteButton".equals(tag)) {
         if (view instanceof TextView) {
            ((TextView) view).setTextColor(style.isLightTheme() ? -570425344 : -855638017);
            // Background and ripple colors switch with the light or dark theme, like the text
            // color above.
            view.setBackground(AppUtils.createRoundRectRipple(1000.0F, style.isLightTheme() ? 218103808 : 234881023, AppFunctions.getLightColor(style.isLightTheme())));
            return true;
         }
      } else {
         if (!"restoreButton".equals(tag)) {
            return super.applySkin(style, tag, view);
         }
         if (view instanceof TextView) {
            ((TextView) view).setTextColor(-1);
            view.setBackground(AppUtils.createRoundRectRipple(1000.0F, style.getColorValue(), 654311423));
         }
      }
      return true;
   }

   @Override
   public final void initView(View view, Bundle savedInstanceState) {
      toolbar = (Toolbar) Utils.findChildView(view, R.id.status_bar_space, R.id.toolbar);
      toolbar.setNavigationOnClickListener(new ActionClickListener(this, 24));
      selectAllButton = view.findViewById(R.id.menu_select_all);
      selectAllButton.setOnClickListener(this);
      findViewById(R.id.btn_delete).setOnClickListener(this);
      findViewById(R.id.btn_restore).setOnClickListener(this);
      recyclerView = findViewById(R.id.recyclerview);
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, false);
      recyclerView.setLayoutManager(linearLayoutManager);
      videoAdapter = new PlayerMoreAdapter(this, 2);
      recyclerView.setAdapter(videoAdapter);
      emptyViewHelper = new RecyclerEmptyView(recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
      emptyViewHelper.setEmptyImage(R.drawable.video_list_empty);
      emptyViewHelper.setEmptyText(getString(R.string.video_no_video_file_tips_main));
      startLoad(null);
   }

   @Override
   public final int getLayoutId() {
      return R.layout.video_activity_recover_video;
   }

   @Override
   public final Object prepareData(Object param) {
      // A null query result becomes an empty list, so onDataLoaded always gets a list and shows
      // the empty view rather than failing.
      Object result = MediaManager.getInstance().query(new HiddenMediaQuery()).result;
      if (result == null) {
         return new ArrayList();
      }
      return (List) result;
   }

   @Override
   public final void onDataLoaded(Object param, Object data) {
      recoverableVideos = (List) data;
      if (AppUtils.isEmpty(recoverableVideos)) {
         emptyViewHelper.showEmptyView();
      } else {
         // Both branches still notify the adapter and refresh the title, so the toolbar reflects
         // the new list size even when it is empty.
         emptyViewHelper.refreshEmpty();
      }
      videoAdapter.notifyDataSetChanged();
      // The selection is not cleared here, so the count shown is that of selectedItems kept from
      // before this load.
      updateTitleAndSelection(AppUtils.sizeOf(selectedItems));
   }

   @Override
   public final void applyTheme(BaseThemeStyle style) {
      super.applyTheme(style);
      ImageView imageView = selectAllButton;
      // Guarded because selectAllButton is only assigned in initView.
      if (imageView != null) {
         ImageViewCompat.setImageTintList(imageView, AppUtils.createCheckedColorStates(style.getSecondaryTextColor(), style.getColorValue()));
      }
      DataHelper.getInstance().dispatchTagHandler(recyclerView, ThemeApplier.INSTANCE, "TAG_RECYCLER_DIVIDER");
   }

   /**
    * The toolbar title follows the count: 0 shows the manage-delete title, 1 the singular form and
    * 3 the plural form filled in with 3.
    */
   public final void updateTitleAndSelection(int count) {
      if (count == 0) {
         toolbar.setTitle(getResources().getString(R.string.video_setting_manage_delete_video));
      } else if (count == 1) {
         toolbar.setTitle(getResources().getString(R.string.video_select_video, Integer.valueOf(1)));
      } else {
         toolbar.setTitle(getResources().getString(R.string.video_select_videos, Integer.valueOf(count)));
      }
      int sizeOf = AppUtils.sizeOf(recoverableVideos);
      boolean allSelected = false;
      // Select-all shows as active only for a non-empty list that is fully selected; with 5 videos
      // and 5 picks it is set, with 0 videos and 0 picks it stays off.
      if (sizeOf > 0 && count == sizeOf) {
         allSelected = true;
      }
      selectAllButton.setSelected(allSelected);
      // Rebinds every row so each one's selected state is redrawn after the selection changes.
      videoAdapter.notifyDataSetChanged();
   }

   @Override
   public final void onEvent(Object data) {
      if (data instanceof Span) {
         selectedItems.clear();
         updateTitleAndSelection(AppUtils.sizeOf(selectedItems));
         startLoad(null);
      }
   }
}
