/*
 * Header row for one search-result section; its height follows the adapter's collapsed flag, while
 * its title and "see all" click are filled in later by MusicListAdapter.onBindHeaderViewHolder.
 */
package app.musiclist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import app.event.progress.DataHelper;

import sound.effect.equalizer.musicplayer.R;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final MusicListAdapter adapter;
    public final TextView titleView;

    public HeaderViewHolder( MusicListAdapter adapter,  View itemView) {
        super(itemView);
        this.adapter = adapter;
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Headers only take up space in collapsed mode; otherwise a zero height hides them, yet
        // the row still holds its place in the position mapping.
        if (!adapter.collapsed) {
            layoutParams.height = 0;
        } else {
            layoutParams.height = AppUtils.dpToPx(itemView.getContext(), 48.0f);
        }
        itemView.setLayoutParams(layoutParams);
        this.titleView = (TextView) itemView.findViewById(R.id.music_item_title);
        DataHelper.getInstance().applyToViews(itemView);
    }
}
