/*
 * A sort menu for a music set's song list; the chosen order is stored in Preferences under keys
 * built from the set id. Which rows appear, and which is checked, comes from the stored sort
 * string and reverse flag. Choosing a row writes the new values, then either reorders in the
 * background or saves the play queue. The music-select screen keeps its own copy of these
 * settings.
 */
package app.menu;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;
import app.util2.Preferences;
import app.popup.ListPopup;
import app.popup.PopupMenuItem;
import app.event.progress.BaseThemeStyle;
import app.task.TaskDispatchRunnable;
import app.dialog.TaskRunnable;
import app.player3.PlayerManager;

import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class MusicSortPopup extends ListPopup {

    public final MusicSet musicSet;
    public final boolean showHeader;
    public final boolean asDropDown;
    public final boolean inMusicSelect;

    public MusicSortPopup(BaseActivity activity, MusicSet musicSet, boolean beDropDown) {
        super(activity, false);
        this.musicSet = musicSet;
        this.showHeader = true;
        this.asDropDown = beDropDown;
        // Decided from the activity type. It selects which preference keys are read and written,
        // so the select screen's sort is kept apart from the normal one.
        this.inMusicSelect = activity instanceof ActivityMusicSelect;
        inflateContent();
    }

    @Override
    public final void showAtLocation(View anchor) {
        if (asDropDown) {
            // When asDropDown is true, the popup opens directly under the anchor instead of using
            // the base class's placement.
            this.popupWindow.showAsDropDown(anchor);
        } else {
            super.showAtLocation(anchor);
        }
    }

    @Override
    public final void bindText(TextView view, PopupMenuItem item, BaseThemeStyle themeStyle) {
        view.setText(item.getLabel(activity));
        if (item.secondary) {
            // Secondary (header) rows use the theme colour at alpha 153 of 255, about 60% opacity.
            view.setTextColor(androidx.core.graphics.ColorUtils.setAlphaComponent(themeStyle.getSizeD(), 153));
            // The header row is 14sp and item rows are 15sp.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        } else {
            view.setTextColor(themeStyle.getSizeD());
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        }
    }

    @Override
    public final List loadItems() {
        // Both values are read per set id and per screen, and they decide which row is shown
        // checked.
        String sort = Preferences.getInstance().getMusicSort(this.musicSet.id, this.inMusicSelect);
        boolean reverse = Preferences.getInstance().isSortReverse(this.musicSet.id, this.inMusicSelect);
        ArrayList<PopupMenuItem> items = new ArrayList<>();
        if (this.showHeader) {
            items.add(PopupMenuItem.createSecondary(R.string.sort_by));
        }
        // The track order row appears only for set id -5. The same id hides Album below; id -4
        // hides Artist and id -6 hides Folder.
        if (this.musicSet.id == -5) {
            items.add(PopupMenuItem.createChecked(R.string.sort_default, "track".equals(sort)));
        }
        // Title and reverse title share the stored value "title" and differ only by the reverse
        // flag: "title" with reverse true checks only the second row. The other rows are checked
        // regardless of the flag.
        items.add(PopupMenuItem.createChecked(R.string.sort_title, "title".equals(sort) && !reverse));
        items.add(PopupMenuItem.createChecked(R.string.sort_title_reverse, "title".equals(sort) && reverse));
        items.add(PopupMenuItem.createChecked(R.string.sort_year, "year".equals(sort)));
        if (this.musicSet.id != -4) {
            items.add(PopupMenuItem.createChecked(R.string.sort_artist, "artist".equals(sort)));
        }
        if (this.musicSet.id != -5) {
            items.add(PopupMenuItem.createChecked(R.string.sort_album, "album".equals(sort)));
        }
        if (this.musicSet.id != -6) {
            items.add(PopupMenuItem.createChecked(R.string.sort_folder, "folder_name".equals(sort)));
        }
        items.add(PopupMenuItem.createChecked(R.string.sort_add_time, "date".equals(sort)));
        items.add(PopupMenuItem.createChecked(R.string.sort_size, "size".equals(sort)));
        items.add(PopupMenuItem.createChecked(R.string.sort_duration, "duration".equals(sort)));
        // The random row is stored and matched as the string "sort".
        items.add(PopupMenuItem.createChecked(R.string.sort_random, "sort".equals(sort)));
        // The reverse toggle never shows a check mark.
        items.add(PopupMenuItem.create(R.string.sort_reverse));
        return items;
    }

    @Override
    public final int getItemMinHeight(Context context) {
        return AppUtils.dpToPx(context, 40.0F);
    }

    @Override
    public final void onItemSelected(PopupMenuItem item) {
        dismiss();
        int titleResId = item.titleResId;
        if (titleResId == R.string.sort_default) {
            // Repeats the id -5 rule from loadItems, so track order is never saved for any other
            // set.
            if (this.musicSet.id == -5) {
                saveSort(this.musicSet, "track", false);
            }
        } else if (titleResId == R.string.sort_title) {
            // Every explicit choice except reverse title also writes reverse as false, clearing an
            // earlier toggle.
            saveSort(this.musicSet, "title", false);
        } else if (titleResId == R.string.sort_title_reverse) {
            saveSort(this.musicSet, "title", true);
        } else if (titleResId == R.string.sort_year) {
            saveSort(this.musicSet, "year", false);
        } else if (titleResId == R.string.sort_artist) {
            saveSort(this.musicSet, "artist", false);
        } else if (titleResId == R.string.sort_album) {
            saveSort(this.musicSet, "album", false);
        } else if (titleResId == R.string.sort_folder) {
            saveSort(this.musicSet, "folder_name", false);
        } else if (titleResId == R.string.sort_add_time) {
            saveSort(this.musicSet, "date", false);
        } else if (titleResId == R.string.sort_size) {
            saveSort(this.musicSet, "size", false);
        } else if (titleResId == R.string.sort_duration) {
            saveSort(this.musicSet, "duration", false);
        } else if (titleResId == R.string.sort_random) {
            saveSort(this.musicSet, "sort", false);
        } else if (titleResId == R.string.sort_reverse) {
            // A null sort keeps the stored sort string and only flips the stored reverse flag.
            saveSort(this.musicSet, null, !Preferences.getInstance().isSortReverse(this.musicSet.id, this.inMusicSelect));
        }
    }

    public final void saveSort(MusicSet set, String sort, boolean reverse) {
        boolean inMusicSelect = this.inMusicSelect;
        // Sort is written only when given, while the reverse flag is always written.
        if (sort != null) {
            Preferences.getInstance().putString2(Preferences.getSortKey(set.id, inMusicSelect), sort);
        }
        Preferences.getInstance().putBoolean2(Preferences.getSortReverseKey(set.id, inMusicSelect), reverse);
        // Because the reverse toggle passes null, flipping reverse while random is stored skips
        // this branch and goes to the id check. Random order uses TaskDispatchRunnable with code
        // 24.
        if ("sort".equals(sort)) {
            com.bumptech.glide.AppFunctions.runOnBackground(new TaskDispatchRunnable(set, 24));
        } else if (set.id > 0) {
            com.bumptech.glide.AppFunctions.runOnBackground(new TaskRunnable(set, 20));
        } else {
            PlayerManager.getInstance().saveQueue();
        }
    }
}
