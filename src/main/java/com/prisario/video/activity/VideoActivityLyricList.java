/*
 * Lists the lyric or subtitle files offered for one media item, with a search box and a spinner
 * that chooses what is searched. reloadLyrics shows a waiting dialog and runs a KindTask on the IO
 * executor with the spinner position and the application context. Typing filters the adapter in
 * place, while picking a spinner entry or receiving a StringPair event starts a new load. A
 * LyricFinishedEvent closes the screen. The item's isTypeUnknown flag switches every title, hint,
 * message and spinner entry between lyric and subtitle wording.
 */
package com.prisario.video.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.LyricQueueAdapter;
import app.concurrent.ResourceHelper;
import app.dialog3.BaseDialog;
import app.dispatch2.DelegatingTask;
import app.event.bus.Subscribe;
import app.event.progress.BaseThemeStyle;
import app.gift.GiftManager;
import app.glue.MenuItemListener;
import app.progress.ProgressConfig;
import app.progress.ProgressDialog2;
import app.ui.widget.ResourceHolder;
import app.util.AppUtils;
import app.util.MultiHolder;
import app.util4.Utils;
import app.videodialog.StringPair;
import app.video.index.RecyclerIndexController;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.view.CustomSpinner;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.view.index.VideoRecyclerIndexBar;
import com.prisario.video.view.recycle.VideoRecyclerView;

import sound.effect.equalizer.musicplayer.R;

import video.LyricFinishedEvent;

public class VideoActivityLyricList extends VideoBaseActivity implements TextWatcher, AdapterView.OnItemClickListener {
   public static final int DEFAULT_VALUE = 0;
   public LyricQueueAdapter adapter;
   public MediaItem mediaItem;
   public Toolbar toolbar;
   public ResourceHolder emptyStateHelper;
   public EditText searchEditText;
   public CustomSpinner sortSpinner;
   public RecyclerIndexController indexController;
   /**
    * Read from KEY_IS_MAIN in the intent, false when absent.
    */
   public boolean isMain;
   @Override
   public final boolean applySkin(BaseThemeStyle baseThemeStyle, Object key, View target) {
      if ("editTextBackground".equals(key)) {
         // A rounded background with an 8 dp radius, tinted dark when flag E is set and light
         // otherwise.
         target.setBackground(AppUtils.createRoundRect(AppUtils.dpToPx(target.getContext(), 8.0f), baseThemeStyle.isFlagE() ? 0x14000000 : 0x14FFFFFF));
         return true;
      }
      if ("editText".equals(key)) {
         // Sets the text and hint colours of the search box from the theme.
         AppUtils.setTextAndHintColors((EditText) target, baseThemeStyle.getSizeEHeight(), baseThemeStyle.getColorValue());
         return true;
      }
      return super.applySkin(baseThemeStyle, key, target);
   }
   @Override
   public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
   @Override
   public final void onTextChanged(CharSequence s, int start, int before, int count) {}
   @Override
   public final int getLayoutId() {
      return R.layout.video_activity_lyric_list;
   }
   @Override
   public final boolean onPrepareCreate(Bundle bundle) {
      if (getIntent() != null) {
         mediaItem = (MediaItem)getIntent().getParcelableExtra("KEY_MUSIC");
         isMain = getIntent().getBooleanExtra("KEY_IS_MAIN", false);
      }
      // Without a media item, this returns true before the base setup runs. initView reads
      // mediaItem without a null check.
      if (mediaItem == null) return true;
      super.onPrepareCreate(bundle);
      // Returning false after the base setup lets creation go on with a media item in hand.
      return false;
   }
   @Override
   public final void initView(View rootView, Bundle savedInstanceState) {
      // The toolbar is looked up through the status bar space view.
      toolbar = (Toolbar) Utils.findChildView(rootView, R.id.status_bar_space, R.id.toolbar);
      toolbar.setNavigationIcon(R.drawable.vector_menu_back);
      // The lyric strings are used when the item's type is unknown, and the subtitle strings
      // otherwise; the empty message, hint and spinner entries below follow the same choice.
      this.toolbar.setTitle(mediaItem.isTypeUnknown() ? R.string.lyrics_selection : R.string.video_subtitles_selection);
      this.toolbar.setNavigationOnClickListener(new androidx.appcompat.app.ClickAction(this, 29));
      this.toolbar.inflateMenu(R.menu.menu_activity_lyric_list);
      this.toolbar.setOnMenuItemClickListener(new MenuItemListener(this));
      VideoRecyclerView recyclerView = rootView.findViewById(R.id.video_recyclerview);
      // 1 is LinearLayoutManager.VERTICAL.
      recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
      adapter = new LyricQueueAdapter(this, getLayoutInflater());
      recyclerView.setAdapter(adapter);
      emptyStateHelper = new ResourceHolder(recyclerView, (LinearLayout) rootView.findViewById(R.id.layout_list_empty));
      ((TextView)emptyStateHelper.tertiary).setText((mediaItem.isTypeUnknown() ? R.string.no_lrc_1 : R.string.video_no_subtitles_found));
      searchEditText = rootView.findViewById(R.id.search_edit_text);
      searchEditText.setHint((mediaItem.isTypeUnknown() ? R.string.search_lyric : R.string.video_search_subtitle));
      searchEditText.addTextChangedListener(this);
      sortSpinner = rootView.findViewById(R.id.main_info_spinner);
      sortSpinner.setEntriesResourceId((mediaItem.isTypeUnknown() ? R.array.search_lyric_array : R.array.video_search_subtitle_array));
      sortSpinner.setOnItemClickListener(this);
      VideoRecyclerIndexBar _indexBar = rootView.findViewById(R.id.recyclerview_index);
      // Links the list to its index bar; onDestroy reschedules the task held by this controller's
      // toast.
      indexController = new RecyclerIndexController(recyclerView, _indexBar);
      // The first load uses whichever spinner entry is selected at start.
      reloadLyrics();
   }
   public final void reloadLyrics() {
      int position = sortSpinner.getSelection();
      String waitingMessage = getString(R.string.common_waiting);
      int index = ProgressDialog2.DEFAULT_STYLE;
      ProgressConfig progressConfig = ProgressConfig.create(this);
      progressConfig.message = waitingMessage;
      // The waiting dialog opens before the task is queued; onDestroy's BaseDialog.dismissAll
      // closes any dialog still open.
      ProgressDialog2.show(this, progressConfig);
      Context applicationContext = getApplicationContext();
      // The task runs off the UI thread on the executor from ResourceHelper.getIoExecutor().
      ResourceHelper.getIoExecutor().execute(new androidx.activity.KindTask(this, position, applicationContext, 10));
   }
   @Override
   public final void afterTextChanged(Editable _editable) {
      // A blank box filters with "" and any other text is lower-cased first, so "Love" and "love"
      // give the same filter.
      String str = AppUtils.isBlank(_editable) ? "" : _editable.toString().toLowerCase();
      adapter.filter(str);
   }
   @Override
   public final void onDestroy() {
      if (indexController != null) {
         GiftManager manager = indexController.toast;
         // The pending run is removed before it is posted again, so the task is queued once and
         // runs 1000 ms after the screen closes.
         MultiHolder.getInstance().removeCallbacks((DelegatingTask)manager.task);
         MultiHolder.getInstance().postDelayed((DelegatingTask)manager.task, 1000L);
      }
      BaseDialog.dismissAll();
      super.onDestroy();
   }
   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      // Any spinner pick reloads, even choosing the entry already selected.
      reloadLyrics();
   }
   @Subscribe
   public void onLyricFileChanged(StringPair stringPair) {
      String originalAlbum = mediaItem.album;
      // Only an album equal to stringPair.first is replaced, and a null album is left alone; the
      // list reloads in every case. For example, with first "a.lrc" and second "b.lrc", an album
      // of "a.lrc" becomes "b.lrc".
      if (originalAlbum != null && originalAlbum.equals(stringPair.first)) mediaItem.album = stringPair.second;
      reloadLyrics();
   }
   @Subscribe
   public void onLyricFinished(LyricFinishedEvent event) {
      finish();
   }
   @Override
   public final void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // Hides the keyboard whenever the window loses focus.
      if (!hasFocus) AppUtils.hideKeyboard(searchEditText, this);
   }
}
