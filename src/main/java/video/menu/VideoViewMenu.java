/*
 * Shows the view-as submenu for videos and stores the user's choice. loadItems reads the main view
 * type from shared preferences (7 for folder, 4 for file, default 7) and the file-view layout
 * (default 1), then checks the matching entries. onItemSelected writes the new values back and
 * posts an event so listeners can switch layout.
 */
package video.menu;

import android.content.SharedPreferences;

import app.event.EventBus;
import app.event.EventDispatcher;
import app.holder.IntHolder;
import app.holder.ViewTypeEvent;
import app.popup.ListPopup;
import app.popup.PopupMenuItem;
import app.util4.Utils;
import app.video.files.WebViewFactoryAdapter;

import com.prisario.base.activity.BActivity;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class VideoViewMenu extends ListPopup {
  public int viewType;

  public int subViewType;

  public VideoViewMenu(BActivity activity, boolean outTouchable) {
    super(activity, outTouchable);
  }

  /**
   * Stores the main view type under key_video_view_type; loadItems reads it back the next time the
   * menu opens.
   */
  public static void saveViewType(int viewType) {
    Utils.putIntPref((SharedPreferences)WebViewFactoryAdapter.getInstance().delegate, "key_video_view_type", viewType);
  }

  @Override
  public final List loadItems() {
    this.viewType = ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).getInt("key_video_view_type", 7);
    SharedPreferences preferences = (SharedPreferences) WebViewFactoryAdapter.getInstance().delegate;
    this.subViewType = preferences.getInt("key_sub_video_view_type", 1);
    ArrayList list = new ArrayList<>();
    list.add(PopupMenuItem.createSecondary(R.string.video_view_as));
    int viewType = this.viewType;
    // In folder view only the folder and file entries are offered, with folder checked.
    if (viewType == 7) {
      list.add(PopupMenuItem.createChecked(R.string.video_view_folder, viewType == 7));
      list.add(PopupMenuItem.createChecked(R.string.video_view_file, this.viewType == 4));
      return list;
    }
    // In file view the folder entry is followed by the list layout choices.
    list.add(PopupMenuItem.createChecked(R.string.video_view_folder, viewType == 7));
    // Layout codes are 1 for list, 0 for grid and 2 for full title, so a stored 0 checks the grid
    // entry.
    list.add(PopupMenuItem.createChecked(R.string.view_as_list, subViewType == 1));
    list.add(PopupMenuItem.createChecked(R.string.view_as_grid, subViewType == 0));
    list.add(PopupMenuItem.createChecked(R.string.view_as_full_title, subViewType == 2));
    return list;
  }

  @Override
  public final void onItemSelected(PopupMenuItem item) {
    dismiss();
    int titleResId = item.titleResId;
    if (titleResId == R.string.video_view_folder) {
      saveViewType(7);
      EventDispatcher.getInstance().post(new ViewTypeEvent(7));
      return;
    }
    if (titleResId == R.string.video_view_file) {
      saveViewType(4);
      EventDispatcher.getInstance().post(new ViewTypeEvent(4));
      return;
    }
    // subViewType starts at 1 and the list branch only writes the preference, so a list pick posts
    // 1, grid posts 0 and full title posts 2.
    int subViewType = 1;
    if (titleResId == R.string.view_as_list) {
      Utils.putIntPref((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate, "key_sub_video_view_type", 1);
    } else if (titleResId == R.string.view_as_grid) {
      SharedPreferences preferences = (SharedPreferences) WebViewFactoryAdapter.getInstance().delegate;
      subViewType = 0;
      Utils.putIntPref(preferences, "key_sub_video_view_type", 0);
    } else if (titleResId == R.string.view_as_full_title) {
      SharedPreferences preferences = (SharedPreferences) WebViewFactoryAdapter.getInstance().delegate;
      subViewType = 2;
      Utils.putIntPref(preferences, "key_sub_video_view_type", 2);
    }
    // Any layout pick also switches the main view to file view (4). It then posts an IntHolder
    // carrying the layout code instead of a ViewTypeEvent.
    saveViewType(4);
    EventBus dispatcher = EventDispatcher.getInstance();
    IntHolder holder = new IntHolder();
    holder.value = subViewType;
    dispatcher.post(holder);
  }
}
