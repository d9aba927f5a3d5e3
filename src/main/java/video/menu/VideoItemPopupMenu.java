/*
 * Builds and handles the popup menu for a single video. The fields type, mediaItem, mediaSet and
 * items are read when the menu loads and when an entry is chosen, so they must be set before then.
 * loadItems picks entries by type and by whether legacy external storage is in effect.
 * onItemSelected dismisses the popup first, then routes the chosen entry's title resource to
 * playback, rename, cut, hide, subtitle, delete, share, info or unhide handling.
 */
package video.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import app.dialog.DialogActionListener;
import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;
import app.event.progress.DataHelper;
import app.gift.GiftManager;
import app.gift2.GiftResult;
import app.gift.GiftDialog;
import app.media.tasks.PlaybackManager;
import app.popup.AnchorPopup;
import app.popup.PopupMenuItem;
import app.safelock.ThemeApplier;
import app.util.AppUtils;
import app.util.Logger;
import menu.ListIndexUtil;
import app.videodialog.DeleteConfirmDialog;
import app.videodialog.RenameVideoClickListener;
import app.videodialog.SubtitleSettingDialog;
import app.videodialog.VideoInfoDialog;
import app.video.files.EditTextWatcher;
import app.video.files.FileNameInputFilter;
import app.video.files.HideVideoHelper;
import app.equalizer.BackgroundTask;

import com.prisario.appwall.GiftEntity;
import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.music.activity.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class VideoItemPopupMenu extends AnchorPopup {
  /**
   * Raw list read as ArrayList<MediaItem> in onItemSelected and handed to the player as the queue
   * that the chosen item is played from.
   */
  public ArrayList items;

  public MediaItem mediaItem;

  public MediaSet mediaSet;

  /**
   * Types 1 and 3 build the same full menu, while type 2 builds the hidden-video menu of play,
   * unhide, delete and info. Any other value gives an empty menu.
   */
  public int type;

  public VideoItemPopupMenu(BActivity bActivity, boolean outTouchable) {
    super(bActivity, outTouchable);
  }

  @Override
  public final List<PopupMenuItem> loadItems() {
    boolean inEx = false;
    List<PopupMenuItem> popupMenus = new ArrayList<PopupMenuItem>();
    // From API 29 the hide and unhide entries appear only while the app still has legacy external
    // storage access; below API 29 they always appear.
    if (Build.VERSION.SDK_INT >= 29) {
      if (Environment.isExternalStorageLegacy())
        inEx = true;
      else
        inEx = false;
    } else {
      inEx = true;
    }
    if (this.type == 1) {
      popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.video_play_2));
      popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.video_play_as_audio));
      popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.video_rename));
      popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.video_cut_video));
      if (inEx)
        popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.video_hide_video));
      popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.video_subtitle));
      popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.delete));
      popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.video_share));
      popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.video_video_info));
    } else if (this.type == 2) {
      popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.video_play_2));
      if (inEx)
        popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.video_clean_hide));
      popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.delete));
      popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.video_video_info));
    } else if (this.type == 3) {
      popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.video_play_2));
      popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.video_play_as_audio));
      popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.video_rename));
      popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.video_cut_video));
      if (inEx)
        popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.video_hide_video));
      popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.video_subtitle));
      popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.delete));
      popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.video_share));
      popupMenus.add((PopupMenuItem)PopupMenuItem.create(R.string.video_video_info));
    }
    return popupMenus;
  }

  @Override
  public final void onItemSelected(PopupMenuItem item) {
    dismiss();
    int i = item.titleResId;
    ArrayList<MediaItem> arrayList = this.items;
    MediaSet mediaSet = this.mediaSet;
    BActivity bActivity = this.activity;
    MediaItem mediaItem = this.mediaItem;
    // Both play entries first set the PlaybackManager tag to a queue title built from the set and
    // the item, then open the player with the whole list.
    if (i == R.string.video_play_2) {
      PlaybackManager.getInstance().tag = app.media.helper.AppUtils.getQueueTitle(mediaSet, mediaItem);
      VideoPlayOpener.doVideoItemClicked(bActivity, arrayList, this.mediaItem);
    } else if (i == R.string.video_play_as_audio) {
      PlaybackManager.getInstance().tag = app.media.helper.AppUtils.getQueueTitle(mediaSet, mediaItem);
      VideoPlayOpener.doVideoAsAudioClicked(bActivity, arrayList, this.mediaItem);
    } else if (i == R.string.video_rename) {
      // Rename builds a dialog around an edit box that is themed, limited and prefilled before the
      // dialog is shown.
      MaterialDialogConfig cfg = app.util2.AppUtils.createDialogConfig(bActivity);
      String title = bActivity.getString(R.string.video_rename);
      cfg.title = title;
      View view = LayoutInflater.from(bActivity).inflate(R.layout.video_dialog_video_rename, null);
      EditText editText = (EditText)view.findViewById(R.id.video_rename_edit);
      DataHelper.getInstance().dispatchTagHandler(editText, ThemeApplier.INSTANCE, "TAG_DIALOG_EDIT_TEXT");
      // The filters allow at most 120 characters and also apply FileNameInputFilter to what the
      // user types.
      InputFilter [] filters = new InputFilter[2];
      filters[0] = new InputFilter.LengthFilter(120);
      filters[1] = new FileNameInputFilter(bActivity);
      editText.addTextChangedListener(new EditTextWatcher(bActivity, 0));
      cfg.customView = view;
      editText.setSelectAllOnFocus(true);
      AppUtils.hideKeyboardDelayed(editText, bActivity);
      String path = mediaItem.path;
      // The path is split into its parent folder, a name part and an extension part, and only the
      // name part is put in the edit box. The confirm listener receives all three parts plus the
      // item so it can build the new path.
      String parent = new File(path).getParent();
      String name = AppUtils.getFileNameOnly(path, false);
      String extension = AppUtils.getExtension(path, true);
      editText.setText(name);
      // Set after the name, so a name that holds a dot is still offered.
      editText.setFilters(filters);
      title = bActivity.getString(R.string.confirm);
      cfg.positiveText = title;
      title = bActivity.getString(R.string.cancel);
      cfg.negativeText = title;
      cfg.softInputMode = 37;
      cfg.positiveListener = new RenameVideoClickListener(editText, bActivity, parent, extension, name, mediaItem);
      ViewDialog.showMaterial(bActivity, cfg);
    } else if (i == R.string.video_cut_video) {
      // The cut task is created before the gift lookup so the same task can either be given to the
      // gift dialog or run directly.
      BackgroundTask task = new BackgroundTask(this, 16);
      GiftEntity found = null;
      // Offer the first gift entry marked "veditorMaker" that is not flagged as installed.
      GiftManager manager = (GiftManager) GiftManager.getInstance().value;
      // If the gift manager has not loaded its result yet, an empty list is used, no gift is found
      // and the task runs at once.
      List<GiftEntity> entities = manager.loaded ? ((GiftResult) manager.result).entities : new ArrayList<GiftEntity>(0);
      for (GiftEntity giftEntity : entities) {
        if (!giftEntity.installed && "veditorMaker".equals(giftEntity.tag)) {
          found = giftEntity;
          break;
        }
      }
      if (found != null) {
        // The gift dialog receives the task instead of it running here.
        GiftDialog.showGiftDialog(bActivity, found, task);
      } else {
        task.run();
      }
    } else if (i == R.string.video_hide_video) {
      MaterialDialogConfig cfg = app.util2.AppUtils.createDialogConfig(bActivity);
      String title = bActivity.getString(R.string.video_hide_media_dialog_title);
      cfg.title = title;
      title = bActivity.getString(R.string.video_hide_media_dialog_msg);
      cfg.message = title;
      title = bActivity.getString(R.string.ok);
      cfg.positiveText = title;
      title = bActivity.getString(R.string.cancel);
      cfg.negativeText = title;
      // Hiding runs only when the user confirms the dialog, through the listener built for this
      // item.
      cfg.positiveListener = new DialogActionListener(bActivity, this.mediaItem, 2);
      ViewDialog.showMaterial(bActivity, cfg);
    } else if (i == R.string.video_subtitle) {
      SubtitleSettingDialog subtitleSettingDialog = new SubtitleSettingDialog();
      Bundle bundle = new Bundle();
      // The subtitle dialog reads the item from its arguments under the key "video".
      bundle.putParcelable("video", (Parcelable)this.mediaItem);
      subtitleSettingDialog.setArguments(bundle);
      subtitleSettingDialog.show(((BaseActivity)bActivity).getSupportFragmentManager(), (String)null);
    }
    // This chain is separate from the one above, but each entry has one title id, so only one
    // branch across both chains runs.
    if (i == R.string.delete) {
      DeleteConfirmDialog deleteConfirmDialog = DeleteConfirmDialog.newInstance(this.mediaItem);
      deleteConfirmDialog.show(((BaseActivity)bActivity).getSupportFragmentManager(), (String)null);
    } else if (i == R.string.video_share) {
      Uri uri = null;
      String path = mediaItem.path;

      try {
        File file = new File(path);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 the file is shared through a FileProvider content URI, and flag 3 combines
        // FLAG_GRANT_READ_URI_PERMISSION (1) and FLAG_GRANT_WRITE_URI_PERMISSION (2). Below API 24
        // uri stays null and a file URI is used instead.
        if (Build.VERSION.SDK_INT >= 24) {
          String authority = bActivity.getString(R.string.file_provider_name);
          uri = FileProvider.getUriForFile(bActivity, authority, file);
          intent.addFlags(3);
        }
        Parcelable parcelable = uri;
        if (uri == null)
          parcelable = Uri.fromFile(file);
        intent.putExtra("android.intent.extra.STREAM", parcelable);
        intent.setType("video/*");
        bActivity.startActivity(intent);
        // Returning skips the toast. Any exception while building the URI or starting the share,
        // such as a path outside the provider's roots or no app to receive it, shows the failure
        // toast instead.
        return;
      } catch (Exception e) {
        boolean inCompany = Logger.inCompany;
        AppUtils.showToast(bActivity, R.string.video_share_failed);
      }
    } else if (i == R.string.video_video_info) {
      VideoInfoDialog videoInfoDialog = new VideoInfoDialog();
      Bundle bundle = new Bundle();
      bundle.putParcelable("video", (Parcelable)this.mediaItem);
      // The info dialog is told the video is hidden only when the menu was built as type 2.
      bundle.putBoolean("isHideVideo", (this.type == 2));
      videoInfoDialog.setArguments(bundle);
      videoInfoDialog.show(((BaseActivity)bActivity).getSupportFragmentManager(), (String)null);
    } else if (i == R.string.video_clean_hide) {
      // Unhiding takes a list, so the single item is wrapped in one.
      HideVideoHelper.unhideVideos(bActivity, ListIndexUtil.wrapInList(this.mediaItem));
    }
  }
}
