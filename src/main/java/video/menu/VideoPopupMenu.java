/*
 * Builds the overflow menu of the video screens and routes each choice. menuType 4, 5 and 7 give
 * different mixes of last play, select, view as, sort by, private video and settings entries. Type
 * 6 gives only security settings, and any other type gives none. onItemSelected dismisses the
 * popup and then runs a background task, starts an activity, or opens a nested popup anchored at
 * the same view.
 */
package video.menu;

import android.content.Intent;
import android.view.View;

import app.equalizer.BackgroundTask;
import app.popup.ListPopup;
import app.popup.PopupMenuItem;
import app.concurrent.ResourceHelper;
import app.menu.VideoMenuPopup;
import app.util.Logger;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.HideVideoActivity;
import com.prisario.video.activity.VideoActivitySetting;
import com.prisario.video.activity.VideoEditActivity;
import com.prisario.video.activity.VideoSettingsActivity;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class VideoPopupMenu extends ListPopup {
  public static final int DEFAULT_MODE = 0;

  public int menuType;

  public MediaSet mediaSet;

  public VideoPopupMenu(BActivity activity, int menuType) {
    super(activity, false);
    // menuType must be stored before inflateContent, because inflating calls loadItems, which
    // reads it.
    this.menuType = menuType;
    inflateContent();
  }

  @Override
  public final List loadItems() {
    boolean inCompany = Logger.inCompany;
    ArrayList list = new ArrayList<>();
    int menuType = this.menuType;
    if (menuType == 4) {
      list.add(PopupMenuItem.create(R.string.video_last_play));
      list.add(PopupMenuItem.create(R.string.video_select));
      list.add(PopupMenuItem.createWithArrow(R.string.video_view_as));
      list.add(PopupMenuItem.createWithArrow(R.string.video_sort_by));
      // The private video entry is offered only while app.media.helper.AppUtils.isLegacyStorage() is true.
      if (app.media.helper.AppUtils.isLegacyStorage()) {
        list.add(PopupMenuItem.create(R.string.video_private_video));
      }
      list.add(PopupMenuItem.create(R.string.settings));
      return list;
    }
    if (menuType == 5) {
      list.add(PopupMenuItem.create(R.string.video_last_play));
      list.add(PopupMenuItem.create(R.string.video_select));
      list.add(PopupMenuItem.createWithArrow(R.string.video_sort_by));
      if (app.media.helper.AppUtils.isLegacyStorage()) {
        list.add(PopupMenuItem.create(R.string.video_private_video));
      }
      list.add(PopupMenuItem.create(R.string.settings));
      return list;
    }
    if (menuType == 6) {
      list.add(PopupMenuItem.create(R.string.video_security_settings));
      return list;
    }
    if (menuType == 7) {
      list.add(PopupMenuItem.create(R.string.video_last_play));
      list.add(PopupMenuItem.createWithArrow(R.string.video_view_as));
      list.add(PopupMenuItem.createWithArrow(R.string.video_sort_by));
      if (app.media.helper.AppUtils.isLegacyStorage()) {
        list.add(PopupMenuItem.create(R.string.video_private_video));
      }
      list.add(PopupMenuItem.create(R.string.settings));
    }
    return list;
  }

  @Override
  public final void onItemSelected(PopupMenuItem item) {
    dismiss();
    int titleResId = item.titleResId;
    if (titleResId == R.string.video_last_play) {
      // Last play is handled the same way for every menu type, by running the task on the IO
      // executor rather than the UI thread.
      ResourceHelper.getIoExecutor().execute(new BackgroundTask(this, 14));
      return;
    }
    int menuType = this.menuType;
    BActivity activity = this.activity;
    if (titleResId == R.string.video_select) {
      // Select is honoured only for types 4 and 5, the two types whose menus contain it; for other
      // types the pick does nothing.
      if (menuType == 4 || menuType == 5) {
        VideoEditActivity.launch(activity, mediaSet, -1);
        return;
      }
    } else if (titleResId == R.string.video_view_as) {
      // View as opens the view submenu only for types 4 and 7, the two types that list it.
      if (menuType == 4 || menuType == 7) {
        new VideoViewMenu(activity, true).show(this.anchorView);
        return;
      }
    } else {
      if (titleResId == R.string.video_private_video) {
        Intent intent = new Intent(activity, HideVideoActivity.class);
        // The hidden-video screen is started with a null list under key_video_item_list.
        intent.putParcelableArrayListExtra("key_video_item_list", null);
        activity.startActivity(intent);
        return;
      }
      if (titleResId == R.string.video_sort_by) {
        // Types 4 and 5 open the sort popup with mode 3 and type 7 with mode 2, anchored where
        // this menu was shown.
        if (menuType == 4 || menuType == 5) {
          View anchorView = this.anchorView;
          new VideoMenuPopup(activity, true, 3).show(anchorView);
          return;
        }
        if (menuType == 7) {
          View anchorView = this.anchorView;
          new VideoMenuPopup(activity, true, 2).show(anchorView);
          return;
        }
      } else {
        if (titleResId == R.string.video_security_settings) {
          int value = VideoActivitySetting.DEFAULT_VALUE;
          // The activity's onActivityResult receives the security settings result with request
          // code 3002.
          activity.startActivityForResult(new Intent(activity, VideoActivitySetting.class), 3002);
          return;
        }
        if (titleResId == R.string.settings) {
          AndroidUtil.start(activity, VideoSettingsActivity.class);
        }
      }
    }
  }

  /**
   * Unlike the other constructor, this one leaves menuType at DEFAULT_MODE and does not call
   * inflateContent.
   */
  public VideoPopupMenu(BActivity activity, boolean outTouchable) {
    super(activity, outTouchable);
  }
}
