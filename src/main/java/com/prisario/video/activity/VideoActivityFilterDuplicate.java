/*
 * Scans the media library for groups of duplicate videos, lists them with a count and total size,
 * and lets the user delete a selection. initView creates a FingerprintSession and passes it to
 * startLoad as the load parameter. prepareData fingerprints every item that has a path on a thread
 * pool, keeps the groups with more than one member and sorts them. onDataLoaded gives the groups
 * to the adapter and calls updateSummary to leave the scanning page. The session's cancelled flag
 * is shared: onDestroy sets it, and prepareData checks it before and after the scan.
 */
package com.prisario.video.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.concurrent.ResourceHelper;
import app.duplicate.DuplicateAdapter;
import app.videodialog.DeleteConfirmDialog;
import app.event.progress.BaseThemeStyle;
import app.fingerprint.DuplicateGroup;
import app.fingerprint.FingerprintSession;
import app.fingerprint.FingerprintTask;
import app.media.MediaManager;
import app.media.query.MediaQuery;
import app.parcel.TypedWrapper;
import app.player3.MusicUtil;
import task.LoadResult;
import app.util.AppUtils;
import app.util.Logger;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;

import sound.effect.equalizer.musicplayer.R;

import video.ClickListener;
import video.MenuClickListener;

public class VideoActivityFilterDuplicate extends VideoBaseActivity {
   public static final int DEFAULT_VALUE = 0;
   public TranslucentBarLinearLayout translucentBarLayout;
   /**
    * Set in initView; its cancelled flag stops the scan, and its hashCache and sizeCache serve as
    * the comparators that order groups and their members.
    */
   public FingerprintSession duplicateFinder;
   public Toolbar toolbar;
   public ViewFlipper viewFlipper;
   public TextView videoCountText, videosSizeText, fileCountText, fileSizeText;
   public View bottomLayout;
   public DuplicateAdapter adapter;
   public final TypedWrapper changeListener = new TypedWrapper(this, 10);
   @Override
   public final boolean applySkin(BaseThemeStyle baseThemeStyle, Object key, View target) {
      // Each matched key returns true so the base skin is not applied as well; any other key falls
      // through to super.
      if ("activityBackgroundColor".equals(key) && baseThemeStyle.isFlagA()) {
         target.setBackgroundColor(0xFFF8F8F8);
         return true;
      }
      if ("bottomLayout".equals(key)) {
         // Both colours have an alpha of 0x0D (about 5%): a faint dark tint when flag A is set, a
         // faint light tint otherwise.
         target.setBackgroundColor(baseThemeStyle.isFlagA() ? 0x0D000000 : 0x0DFFFFFF);
         return true;
      }
      if ("themeDrawable".equals(key)) {
         target.setBackground(AppUtils.createRoundRectRipple(1000.0f, baseThemeStyle.getColorValue(), 0x33FFFFFF));
         return true;
      }
      return super.applySkin(baseThemeStyle, key, target);
   }
   @Override
   public final void onDestroy() {
      // The null check covers a screen destroyed before initView ran; a scan already running still
      // finishes its tasks but returns no groups.
      if (duplicateFinder != null) duplicateFinder.cancelled.set(true);
      super.onDestroy();
   }
   @Override
   public final void initView(View rootView, Bundle savedInstanceState) {
      AppUtils.matchStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
      // The same instance must reach both startLoad and onDestroy, or cancelling would not reach
      // the running scan.
      this.duplicateFinder = new FingerprintSession();
      this.toolbar = this.findViewById(R.id.toolbar);
      this.toolbar.setNavigationOnClickListener(new ClickListener(this, 0));
      this.toolbar.inflateMenu(R.menu.video_menu_duplicate_file_activity);
      this.toolbar.setOnMenuItemClickListener(new MenuClickListener(this));
      this.translucentBarLayout = this.findViewById(R.id.translucent_bar_layout);
      this.videoCountText = this.findViewById(R.id.tv_video_count);
      this.videosSizeText = this.findViewById(R.id.tv_videos_size);
      this.fileCountText = this.findViewById(R.id.file_count);
      this.fileSizeText = this.findViewById(R.id.file_size);
      this.bottomLayout = this.findViewById(R.id.bottom_layout);
      this.viewFlipper = this.findViewById(R.id.view_flipper);
      RecyclerView recyclerView = findViewById(R.id.recycler_view);
      recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
      this.adapter = new DuplicateAdapter(getLayoutInflater());
      adapter.changeListener = changeListener;
      recyclerView.setAdapter(adapter);
      findViewById(R.id.delete).setOnClickListener(new ClickListener(this, 1));
      // Stays on the scanning page until onDataLoaded calls updateSummary, which switches to
      // child 1 or 2.
      this.viewFlipper.setDisplayedChild(0);
      this.startLoad(duplicateFinder);
   }
   @Override
   public final int getLayoutId() {
      return R.layout.video_activity_filter_duplicate;
   }
   @Override
   public final Object prepareData(Object param) {
      List<MediaItem> items = (List<MediaItem>) MediaManager.getInstance().execute(new MediaQuery(true)).result;
      FingerprintSession session = (FingerprintSession) param;
      ArrayList result = new ArrayList();
      // A session cancelled before the scan yields an empty list without querying any files.
      if (session.cancelled.get()) return result;
      boolean debug = Logger.inCompany;
      HashMap map = new HashMap();
      // One thread per available processor.
      ThreadPoolExecutor executor = ResourceHelper.newExecutor(Runtime.getRuntime().availableProcessors(), "DuplicateFindHelper");
      AtomicLong start = new AtomicLong(System.currentTimeMillis());
      // The latch starts at items.size(). Items without a path count down here, so await returns
      // only once each submitted task has also counted down once.
      CountDownLatch latch = new CountDownLatch(items.size());
      // Each file with a path is checked on the pool; the rest are counted off at once
      for (MediaItem item : items) {
         String p = item.path;
         if (p != null && !p.isEmpty()) executor.submit(new FingerprintTask(session, p, item, map, start, latch));
         else latch.countDown();
      }
      // Queued tasks still run, but the pool takes no new work and its threads end when the queue
      // is empty.
      executor.shutdown();
      try {
         // Blocks the loading thread until every item is done; if the wait is interrupted, the
         // code goes on with whatever the map holds.
         latch.await();
      } catch (Exception e) {
         debug = Logger.inCompany;
      }
      debug = Logger.inCompany;
      if (!session.cancelled.get()) {
         try {
            for (DuplicateGroup g : (Collection<DuplicateGroup>) map.values()) {
               // A group of one file is not a duplicate. For example, a group of 3 is kept and a
               // group of 1 is dropped.
               if (g.items.size() > 1) {
                  result.add(g);
                  Collections.sort(g.items, session.hashCache);
               }
            }
            // Groups are ordered by sizeCache after each group's members are ordered by hashCache.
            // An exception here is swallowed, so the result may be unsorted or hold only some
            // groups.
            Collections.sort(result, session.sizeCache);
         } catch (Exception e) {
            debug = Logger.inCompany;
         }
      }
      return result;
   }
   @Override
   public final void onDataLoaded(Object param, Object result) {
      List<DuplicateGroup> data = (List<DuplicateGroup>) result;
      adapter.setItems(data);
      updateSummary();
   }
   @Override
   public final void onBackPressed() {
      // The first back press only clears a selection; the next one leaves the screen.
      if (!adapter.selectedItems.isEmpty()) {
         adapter.selectedItems.clear();
         adapter.updateSelection();
         adapter.refresh();
         return;
      }
      super.onBackPressed();
   }
   /**
    * Asks to delete the selected videos; the delete callback then drops them from their groups.
    */
   public final void deleteSelected() {
      // Nothing is shown when nothing is selected or AppUtils.allowAction refuses.
      if (adapter.selectedItems.isEmpty() || !AppUtils.allowAction()) {
         return;
      }
      Bundle bundle = new Bundle();
      bundle.putInt("mode", 1);
      // The selection is copied into a new list under the "musics" key, with mode 1 and type 1 for
      // the dialog.
      bundle.putParcelableArrayList("musics", new ArrayList<>(adapter.selectedItems));
      bundle.putInt("type", 1);
      DeleteConfirmDialog dialog = new DeleteConfirmDialog();
      dialog.setArguments(bundle);
      dialog.show(getSupportFragmentManager(), null);
   }

   public final void updateSummary() {
      if (duplicateFinder != null) {
         // Page 2 is the empty page, shown for null or zero groups; page 1 is the list.
         if (AppUtils.sizeOf(adapter.groups) == 0) {
            this.viewFlipper.setDisplayedChild(2);
         } else {
            this.viewFlipper.setDisplayedChild(1);
         }
         int totalCount = 0;
         long totalSize = 0;
         // The count covers every file in every group, originals included. For example, groups of
         // 2 and 3 files give 5, and their sizes are summed in bytes.
         if (adapter.groups != null) {
            for (DuplicateGroup g : (List<DuplicateGroup>) adapter.groups) {
               totalCount += g.items.size();
               for (MediaItem item : (List<MediaItem>) g.items) {
                  totalSize += item.size;
               }
            }
         }
         LoadResult loadResult = LoadResult.create(totalCount, totalSize);
         Object[] values = loadResult.values;
         int count = (Integer) values[0];
         // A count of exactly 1 uses the string that takes no argument; any other count, including
         // 0, is formatted into the plural string.
         this.videoCountText.setText(count == 1 ? this.getString(R.string.video_list_video_count) : this.getString(R.string.video_list_videos_count, String.valueOf(count)));
         this.videosSizeText.setText(MusicUtil.formatSize(this, ((Long) values[1]).longValue()));
      }
   }
}
