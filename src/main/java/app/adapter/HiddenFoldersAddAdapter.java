/*
 * Lists folders and songs that can be added to the hidden folders, filters them by keyword and
 * tracks which ones the user has checked. items holds the full list and filteredItems holds the
 * rows shown. filter rebuilds the second list from the first, and every count and bind reads only
 * filteredItems. Selection lives in selectedItems, which the row holders share, and
 * selectionListener hears each change in the count. All rows use one layout and are drawn as a
 * folder or a song depending on the item's class.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.event.progress.DataHelper;
import app.lyric.SelectionListener;
import app.musiclist.MusicItem;
import app.musiclist.MusicListItem;
import app.musiclist.MusicSetItem;
import app.player3.MusicUtil;
import app.util.AppUtils;
import app.util3.AppHelper;
import app.util4.Utils;
import com.prisario.music.activity.ActivityHiddenFoldersAdd;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class HiddenFoldersAddAdapter extends RecyclerView.Adapter {
    /**
     * This is the full source list; its entries appear as rows only after filter copies them into
     * filteredItems.
     */
    public final ArrayList items;
    public final ArrayList selectedItems;
    public final ArrayList filteredItems;
    public final LayoutInflater inflater;
    public final ActivityHiddenFoldersAdd activity;
    public final int iconStyle;
    /**
     * Returned for every position, so all rows share one view type.
     */
    public int viewType = 0;

    public SelectionListener selectionListener;
    /**
     * Keyword that song rows highlight. It is read at bind time and is separate from the argument
     * passed to filter.
     */
    public String filterText;

    public HiddenFoldersAddAdapter(ActivityHiddenFoldersAdd activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.items = new ArrayList();
        this.selectedItems = new ArrayList();
        this.filteredItems = new ArrayList();
        this.iconStyle = Utils.getConfigValue();
    }

    /**
     * Clears and refills filteredItems without notifying the adapter, so a notify call must follow
     * before the rows change. An empty or null keyword copies all items. Any other keyword keeps
     * only the items whose matchesKeyword accepts it, in source order.
     */
    public final void filter(String keyword) {
        ArrayList filtered = filteredItems;
        filtered.clear();
        if (TextUtils.isEmpty(keyword)) {
            filtered.addAll(items);
            return;
        }
        for (MusicListItem item : (ArrayList<MusicListItem>) items) {
            if (item.matchesKeyword(keyword)) {
                filtered.add(item);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public final int getItemViewType(int i) {
        return viewType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        HiddenFolderItemHolder holder = (HiddenFolderItemHolder) viewHolder;
        MusicListItem item = (MusicListItem) filteredItems.get(i);
        holder.musicItem = item;
        boolean isFolder = item instanceof MusicSetItem;
        TextView titleView = holder.titleView;
        TextView artistView = holder.artistView;
        ImageView albumView = holder.albumImage;
        TextView descriptionView = holder.descriptionView;
        HiddenFoldersAddAdapter adapter = holder.listAdapter;
        if (isFolder) {
            MusicSet musicSet = ((MusicSetItem) item).musicSet;
            // Folders that AppUtils reports as outside storage get their own fallback icon.
            int iconRes = AppUtils.isOutsideStorage(musicSet.name) ? R.drawable.vector_default_folder_extra : R.drawable.vector_default_folder;
            com.bumptech.glide.StaticHelpers.loadCover(albumView, AppHelper.getAlbumArtUri(musicSet), iconRes);
            // The title is the last path segment, e.g. "/storage/Music/Live" gives "Live", while
            // the artist line keeps the full path.
            String title = new File(musicSet.name).getName();
            titleView.setText(title);
            artistView.setText(musicSet.name);
            descriptionView.setText(app.util2.AppUtils.formatTrackCount(musicSet.musicCount));
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            Music music = ((MusicItem) item).music;
            com.bumptech.glide.StaticHelpers.loadMusicCover(albumView, music, com.bumptech.glide.AppFunctions.getDefaultCoverIcon(-1, false));
            String title = music.title;
            String keyword = adapter.filterText;
            int iconStyle = adapter.iconStyle;
            titleView.setText(MusicUtil.highlightKeyword(iconStyle, title, keyword));
            artistView.setText(MusicUtil.highlightKeyword(iconStyle, item.getDescription(), adapter.filterText));
            // Song rows hide the count line and highlight the filter text in both the title and
            // the description.
            descriptionView.setVisibility(View.GONE);
        }
        // The check state comes from list membership, so a recycled row shows the mark of the item
        // now bound to it.
        boolean contains = adapter.selectedItems.contains(item);
        ImageView imageView = holder.selectImage;
        imageView.setSelected(contains);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ActivityHiddenFoldersAdd activity = this.activity;
        View view = this.inflater.inflate(R.layout.activity_hidden_folders_add_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new HiddenFolderItemHolder(this, view);
        DataHelper helper = DataHelper.getInstance();
        View itemView = viewHolder.itemView;
        helper.traverseWithHandler(itemView, activity);
        return viewHolder;
    }
}
