package app.lrc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.BaseItemViewHolder;
import app.adapter.MusicListAdapter;
import app.event.progress.DataHelper;
import app.media.browse.FileEntry;
import app.media.browse.StorageFileEntry;

import sound.effect.equalizer.musicplayer.R;

/**
 * Row of the video lyric browser: a storage volume or a folder, with its icon and name. A tap goes
 * to the adapter's listener.
 */
public final class LrcBrowserItemHolder extends BaseItemViewHolder {
    public final ImageView iconView;
    public final TextView titleView;

    public LrcBrowserItemHolder(MusicListAdapter adapter, View view) {
        super(adapter, view);
        this.iconView = view.findViewById(R.id.item_image);
        this.titleView = view.findViewById(R.id.item_title);
    }

    @Override
    public final void updateState() {
    }

    @Override
    public final void bindItem(Object item) {
        FileEntry entry = (FileEntry) item;
        // Storage volumes show the lyric icon; other entries their own icon, or the folder icon.
        int iconRes = entry instanceof StorageFileEntry ? R.drawable.vector_default_lrc
                : entry.iconRes != 0 ? entry.iconRes : R.drawable.vector_default_folder;
        this.iconView.setImageResource(iconRes);
        this.titleView.setText(entry.name);
        DataHelper.getInstance().applyToViews(this.itemView);
    }
}
