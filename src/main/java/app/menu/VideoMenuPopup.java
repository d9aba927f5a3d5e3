/*
 * A popup for video screens whose items and actions are chosen by mode. Mode 0 offers lock and
 * quit. Mode 1 selects duplicate videos in the duplicate-filter screen. Mode 2 sorts video
 * folders, and mode 3 or any other value sorts videos. The sort modes write their choice to
 * VideoSettings preferences and then post one event through EventDispatcher. Several branches cast
 * the hosting activity to a specific type, so each mode must be shown only from a matching
 * activity.
 */
package app.menu;

import android.content.Context;

import app.popup.ListPopup;
import app.popup.PopupMenuItem;
import app.settings2.VideoSettings;
import app.event.factory.Span;
import app.event.EventDispatcher;
import app.lyric.DialogClickListener;
import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;
import app.media.tasks.ActionRequest;
import app.duplicate.DuplicateAdapter;
import app.fingerprint.DuplicateGroup;
import app.util.AppUtils;
import app.util2.DialogHelper;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.BaseLockActivity;
import com.prisario.video.activity.VideoActivityFilterDuplicate;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class VideoMenuPopup extends ListPopup {

    /**
     * Picks both the item list and the selection handler, so both switches must keep the same mode
     * numbers.
     */
    public final int mode;

    public VideoMenuPopup(BActivity activity, boolean showArrow, int mode) {
        super(activity, false);
        this.mode = mode;
        inflateContent();
    }

    @Override
    public final List loadItems() {
        switch (mode) {
            case 0:
            ArrayList<PopupMenuItem> lockItems = new ArrayList<>(2);
            lockItems.add(PopupMenuItem.create(R.string.lock_dialog_title));
            lockItems.add(PopupMenuItem.create(R.string.adv_quit));
            return lockItems;
            case 1:
            ArrayList<PopupMenuItem> filterItems = new ArrayList<>();
            filterItems.add(PopupMenuItem.create(R.string.video_duplicate_filter_1));
            filterItems.add(PopupMenuItem.create(R.string.video_duplicate_filter_2));
            return filterItems;
            case 2:
            // Folder sort defaults to folder name when nothing is stored.
            String style = VideoSettings.getInstance().prefs.getString("pref_video_folder_sort_style", "video_folder_name");
            ArrayList<PopupMenuItem> sortItems = new ArrayList<>();
            sortItems.add(PopupMenuItem.createSecondary(R.string.video_sort_by));
            sortItems.add(PopupMenuItem.createChecked(R.string.video_sort_name, "video_folder_name".equals(style)));
            sortItems.add(PopupMenuItem.createChecked(R.string.video_sort_date, "video_folder_date".equals(style)));
            sortItems.add(PopupMenuItem.createChecked(R.string.video_sort_amount, "video_folder_amount".equals(style)));
            // The reverse row is a plain toggle with no check state.
            sortItems.add(PopupMenuItem.create(R.string.video_sort_reverse_all));
            return sortItems;
            case 3:
            default:
            // Video sort defaults to date when nothing is stored.
            String sortStyle = VideoSettings.getInstance().prefs.getString("pref_video_sort_style", "video_date");
            ArrayList<PopupMenuItem> sortItems2 = new ArrayList<>();
            sortItems2.add(PopupMenuItem.createSecondary(R.string.video_sort_by));
            sortItems2.add(PopupMenuItem.createChecked(R.string.video_sort_size, "video_size".equals(sortStyle)));
            sortItems2.add(PopupMenuItem.createChecked(R.string.video_sort_duration, "video_duration".equals(sortStyle)));
            sortItems2.add(PopupMenuItem.createChecked(R.string.video_sort_name, "video_name".equals(sortStyle)));
            sortItems2.add(PopupMenuItem.createChecked(R.string.video_sort_date, "video_date".equals(sortStyle)));
            sortItems2.add(PopupMenuItem.create(R.string.video_sort_reverse_all));
            return sortItems2;
    }
}

    @Override
    public int getItemMinHeight(Context context) {
        // Only modes 2 and 3 use the taller 44dp rows; every other mode keeps the base height.
        switch (mode) {
            
            case 3:
            return AppUtils.dpToPx(context, 44.0F);
            case 2:
            return AppUtils.dpToPx(context, 44.0F);   
        }
        return super.getItemMinHeight(context);
    }

    @Override
    public final void onItemSelected(PopupMenuItem item) {
        switch (mode) {
            
            case 0:
            dismiss();
            int titleResId = item.titleResId;
            BActivity activity = this.activity;
            if (titleResId == R.string.lock_dialog_title) {
                // Requires the host to be a BaseLockActivity, or the cast throws.
                BaseLockActivity lockActivity = (BaseLockActivity) activity;
                MaterialDialogConfig config = app.util2.AppUtils.createDialogConfig(lockActivity);
                config.title = lockActivity.getString(R.string.lock_dialog_title);
                config.message = lockActivity.getString(R.string.lock_dialog_msg);
                config.negativeText = lockActivity.getString(R.string.cancel);
                config.positiveText = lockActivity.getString(R.string.turn_off);
                // Confirming the dialog goes to DialogClickListener with code 2; cancelling just
                // closes it.
                config.positiveListener = new DialogClickListener(lockActivity, 2);
                config.cancelable = true;
                ViewDialog.show(lockActivity, config);
                return;
            }
            if (titleResId == R.string.adv_quit) {
                // The quit dialog is given ActionRequest code 2 as its action.
                DialogHelper.showQuitDialog(activity, new ActionRequest(2));
                return;
            }
            return;
            
            case 2:
            dismiss();
            int titleResId2 = item.titleResId;
            if (titleResId2 == R.string.video_sort_name) {
                saveVideoFolderSort("video_folder_name", false);
                return;
            } else if (titleResId2 == R.string.video_sort_date) {
                saveVideoFolderSort("video_folder_date", false);
                return;
            } else if (titleResId2 == R.string.video_sort_amount) {
                saveVideoFolderSort("video_folder_amount", false);
                return;
            } else if (titleResId2 == R.string.video_sort_reverse_all) {
                // Flips the stored folder reverse flag and keeps the style. Picking a style above
                // resets reverse to false.
                saveVideoFolderSort(null, !VideoSettings.getInstance().prefs.getBoolean("pref_video_folder_sort_reverse", false));
            }
            return;
            case 3:
            default:
            dismiss();
            int titleResId3 = item.titleResId;
            if (titleResId3 == R.string.video_sort_size) {
                saveVideoSort("video_size", false);
                return;
            } else if (titleResId3 == R.string.video_sort_duration) {
                saveVideoSort("video_duration", false);
                return;
            } else if (titleResId3 == R.string.video_sort_name) {
                saveVideoSort("video_name", false);
                return;
            } else if (titleResId3 == R.string.video_sort_date) {
                saveVideoSort("video_date", false);
                return;
            } else if (titleResId3 == R.string.video_sort_reverse_all) {
                // Same toggle for video sort. It reads the flag with a default of false, so the
                // first toggle turns reverse on.
                saveVideoSort(null, !VideoSettings.getInstance().prefs.getBoolean("pref_video_sort_reverse", false));
            }
            return;

            case 1:
            dismiss();
            // This mode requires the host to be the duplicate-filter activity.
            VideoActivityFilterDuplicate videoFilter = (VideoActivityFilterDuplicate) this.activity;
            int titleResId4 = item.titleResId;
            // Any item other than the first filter counts as keeping the last copy.
            boolean keepFirst = titleResId4 == R.string.video_duplicate_filter_1;
            DuplicateAdapter adapter = videoFilter.adapter;
            // Clears the earlier selection so the new choice replaces it rather than adding to it.
            adapter.selectedItems.clear();
            if (adapter.groups != null) {
                // Groups are null-checked; with no groups the selection stays empty and the
                // adapter is still refreshed.
                for (DuplicateGroup group : (List<DuplicateGroup>) adapter.groups) {
                    ArrayList groupItems = group.items;
                    // true: 保留第一个(选中后续重复)
                    // false: 保留最后一个(选中前面重复)
                    if (keepFirst) {
                        // For a group of three, keeping the first selects indices 1 and 2, and
                        // keeping the last selects 0 and 1. A group of one selects nothing either
                        // way.
                        for (int i = 1; i < groupItems.size(); i++) {
                            adapter.selectedItems.add((MediaItem) groupItems.get(i));
                        }
                    } else {
                        for (int i = 0; i < groupItems.size() - 1; i++) {
                            adapter.selectedItems.add((MediaItem) groupItems.get(i));
                        }
                    }
                }
            }
            // Refreshes the list first, then updates the selection state from the new
            // selectedItems.
            adapter.refresh();
            adapter.updateSelection();
            
            return;
        }
    }
    
    // 保存视频排序偏好
    public static void saveVideoSort(String sortStyle, boolean sortReverse) {
        // The style is written only when given, while the reverse flag is always written. Both use
        // separate edits before Span.create(1, -1) is posted.
        if (sortStyle != null) {
            VideoSettings.getInstance().prefs.edit().putString("pref_video_sort_style", sortStyle).apply();
        }
        VideoSettings.getInstance().prefs.edit().putBoolean("pref_video_sort_reverse", sortReverse).apply();
        EventDispatcher.getInstance().post(Span.create(1, -1));
    }
    /**
     * Same pattern for the folder keys. It posts the same Span values as saveVideoSort, so the
     * event does not say which of the two changed.
     */
    public static void saveVideoFolderSort(String sortStyle, boolean sortReverse) {
        if (sortStyle != null) {
            VideoSettings.getInstance().prefs.edit().putString("pref_video_folder_sort_style", sortStyle).apply();
        }
        VideoSettings.getInstance().prefs.edit().putBoolean("pref_video_folder_sort_reverse", sortReverse).apply();
        EventDispatcher.getInstance().post(Span.create(1, -1));
    }
}
