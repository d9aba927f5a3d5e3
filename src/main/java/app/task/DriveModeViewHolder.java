/*
 * Holds the title and artist views of one drive mode pager page, plus the Music last bound to it.
 * At construction it drops the artist's top margin in landscape, then styles the page with the
 * controller's theme, or with applyToViews when the controller has none.
 */
package app.task;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.event.progress.DataHelper;
import app.util.AppUtils;

import com.prisario.music.entity.Music;

import sound.effect.equalizer.musicplayer.R;

import pager.ItemList;

/** Text fields for one drive mode page. */
public final class DriveModeViewHolder extends ItemList {
    public final TextView titleView;
    public final TextView artistView;
    /**
     * Set by MusicPagerAdapter.bindItem and compared in isViewFromItem against the list entry at
     * this holder's position.
     */
    public Music music;

    public DriveModeViewHolder(MusicPagerController controller, View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(R.id.drive_mode_title);
        TextView textView = (TextView) view.findViewById(R.id.drive_mode_artist);
        this.artistView = textView;
        if (AppUtils.isLandscape(view.getContext())) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            marginLayoutParams.topMargin = 0;
            textView.setLayoutParams(marginLayoutParams);
        }
        // The controller's theme is read only here, at construction time.
        if (controller.currentTheme != null) {
            DataHelper.getInstance().traverseViewTree(view, controller.currentTheme, null);
        } else {
            DataHelper.getInstance().applyToViews(view);
        }
    }
}
