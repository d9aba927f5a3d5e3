package app.duplicate;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SelectionListener;
import app.event.progress.DataHelper;
import app.fingerprint.DuplicateGroup;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

/**
 * The duplicate video filter's list: each group of same-content videos as a header row followed by
 * its videos. Tapping a video selects or unselects it; the change listener hears the new count.
 */
public final class DuplicateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final LayoutInflater inflater;
    public List groups;
    public final ArrayList<MediaItem> selectedItems = new ArrayList<>();
    public SelectionListener changeListener;
    // Each row is a DuplicateGroup (header) or a MediaItem (video of the group above it).
    public final ArrayList rows = new ArrayList();

    public DuplicateAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setItems(List groups) {
        this.groups = groups;
        refresh();
    }

    /** Rebuilds the rows from the groups and redraws the list. */
    public void refresh() {
        rows.clear();
        if (groups != null) {
            for (Object group : groups) {
                rows.add(group);
                rows.addAll(((DuplicateGroup) group).items);
            }
        }
        notifyDataSetChanged();
    }

    /** Tells the change listener how many videos are selected. */
    public void updateSelection() {
        if (changeListener != null) {
            changeListener.onSelectedCountChanged(selectedItems.size());
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof DuplicateGroup ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.activity_duplicated_finder_group_item : R.layout.activity_duplicated_finder_child_item;
        View row = inflater.inflate(layout, parent, false);
        DataHelper.getInstance().applyToViews(row);
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowHolder row = (RowHolder) holder;
        Object item = rows.get(position);
        if (item instanceof DuplicateGroup) {
            ArrayList items = ((DuplicateGroup) item).items;
            MediaItem first = (MediaItem) items.get(0);
            row.titleView.setText(first.title);
            row.infoView.setText(String.valueOf(items.size()));
            return;
        }
        MediaItem mediaItem = (MediaItem) item;
        row.titleView.setText(mediaItem.path);
        row.infoView.setText(Formatter.formatFileSize(holder.itemView.getContext(), mediaItem.size));
        if (row.selectView != null) {
            row.selectView.setSelected(selectedItems.contains(mediaItem));
        }
    }

    /** One row: a group's title and file count, or a video's path, size and selection mark. */
    public final class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView titleView;
        public final TextView infoView;
        public final ImageView selectView;

        public RowHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.music_item_title);
            infoView = itemView.findViewById(R.id.music_item_artist);
            selectView = itemView.findViewById(R.id.music_item_menu);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position < 0 || !(rows.get(position) instanceof MediaItem)) {
                return;
            }
            MediaItem mediaItem = (MediaItem) rows.get(position);
            if (!selectedItems.remove(mediaItem)) {
                selectedItems.add(mediaItem);
            }
            notifyItemChanged(position);
            updateSelection();
        }
    }
}
