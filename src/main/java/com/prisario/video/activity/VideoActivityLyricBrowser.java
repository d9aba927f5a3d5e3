/*
 * Browses folders so the user can pick a lyric or subtitle file for the media item passed in the
 * intent. FileBrowser reads folders through a FileSystemSource and reports each opened folder to
 * onFolderSelected, which fills the list, switches between the list and the empty view, and can
 * restore a saved scroll position. The back key climbs to the parent folder and closes the screen
 * only at the top. The browser is registered on the event bus in initView and unregistered in
 * onDestroy.
 */
package com.prisario.video.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StyleAdapter;
import app.event.bus.EventRegistry;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.gift.ActionClickListener;
import app.media.browse.FileBrowser;
import app.media.browse.FileEntry;
import app.media.browse.FolderSelectionListener;
import app.safelock.ThemeApplier;
import app.ui.widget.ResourceHolder;
import app.util.AppUtils;
import app.util.MultiHolder;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.base.VideoBaseActivity;

import sound.effect.equalizer.musicplayer.R;

import video.FileSystemSource;

public class VideoActivityLyricBrowser extends VideoBaseActivity implements FolderSelectionListener {
    public static int sState;
   public static final int DEFAULT_VALUE = 0;
   public final MultiHolder itemListener;
   public RecyclerView recyclerView;
   public LinearLayoutManager layoutManager;
   public StyleAdapter adapter;
   public ResourceHolder emptyStateHelper;
   public TextView directoryText;
   public FileBrowser presenter;
   public MediaItem mediaItem;
   public VideoActivityLyricBrowser() {
      // Built before any view exists; initView hands it to the adapter as the item listener.
      this.itemListener = new MultiHolder(this, 14);
   }
   @Override
   public final void onFolderSelected(FileEntry entry, boolean b) {
      directoryText.setText(entry.path);
      adapter.setItems(entry.children);
      // For an empty folder, the empty layout is shown and the list is hidden.
      if (AppUtils.sizeOf(adapter.items) > 0) emptyStateHelper.showContent();
      else {
         ((View) emptyStateHelper.secondary).setVisibility(View.VISIBLE);
         ((RecyclerView) emptyStateHelper.primary).setVisibility(View.GONE);
      }
      // When b is true, the list returns to the scroll position and offset stored on the browser's
      // current folder; onBackPressed asks for this when it opens a parent folder.
      if (b) layoutManager.scrollToPositionWithOffset(presenter.currentRoot.scrollPosition, presenter.currentRoot.scrollOffset);
   }
   @Override
   public final int getLayoutId() {
      return R.layout.video_activity_lrc_browser;
   }
   @Override
   public final boolean onPrepareCreate(Bundle bundle) {
      // A missing intent or extra leaves mediaItem null, so true is returned without running the
      // base setup.
      if (getIntent() != null) mediaItem = getIntent().getParcelableExtra("KEY_MEDIA_ITEM");
      if (mediaItem == null) return true;
      super.onPrepareCreate(bundle);
      return false;
   }
   @Override
   public final void initView(View rootView, Bundle savedInstanceState) {
      AppUtils.matchStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
      ((Toolbar) this.findViewById(R.id.toolbar)).setNavigationOnClickListener(new ActionClickListener(this, 26));
      this.directoryText = findViewById(R.id.lrc_browser_dir);
      this.recyclerView = this.findViewById(R.id.video_recyclerview);
      this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
      this.recyclerView.setLayoutManager(layoutManager);
      this.adapter = new StyleAdapter(getLayoutInflater(), 5);
      adapter.listener = itemListener;
      this.recyclerView.setAdapter(adapter);
      // The list is the primary view and the empty layout the secondary; the message in the empty
      // layout is set to the no-subtitles text.
      this.emptyStateHelper = new ResourceHolder(recyclerView, rootView.findViewById(R.id.layout_list_empty));
      ((TextView)emptyStateHelper.tertiary).setText(R.string.video_no_subtitles_found);
      this.presenter = new FileBrowser(new FileSystemSource());
      // The browser needs its activity set before buildRootList, because that call reports the
      // first folder back through onFolderSelected.
      presenter.activity = this;
      presenter.buildRootList(this);
      // Unregistered in onDestroy. The null check there covers a screen closed before initView
      // ran.
      EventRegistry.register(presenter);
   }
   @Override
   public final void applyTheme(BaseThemeStyle baseThemeStyle) {
      super.applyTheme(baseThemeStyle);
      // Applies the divider tag to the list again after each theme change.
      DataHelper.getInstance().dispatchTagHandler(recyclerView, ThemeApplier.INSTANCE, "TAG_RECYCLER_DIVIDER");
   }
   @Override
   public final void onBackPressed() {
      FileBrowser fileBrowser = presenter;
      // A folder with no parent is the top, and only there does back close the screen.
      FileEntry node = fileBrowser.currentRoot.parent;
      if (node != null) fileBrowser.loadFolder(node, true);
      else {
         super.onBackPressed();
      }
   }
   @Override
   public final void onDestroy() {
      if (presenter != null) {
         FileBrowser fileBrowser = this.presenter;
         app.event.bus.EventRegistry.unregister(fileBrowser);
      }
      super.onDestroy();
   }
}
