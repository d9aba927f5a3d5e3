/*
 * Represents one row of the hidden-folder add list and toggles its selection on tap. musicItem is
 * set by HiddenFoldersAddAdapter.onBindViewHolder. Clicks write into that adapter's selectedItems
 * list, which binding reads back to draw the check state.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.lyric.SelectionListener;
import app.musiclist.MusicListItem;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class HiddenFolderItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final HiddenFoldersAddAdapter listAdapter;

    public final ImageView albumImage;
    public final ImageView selectImage;
    public final TextView titleView;
    public final TextView artistView;
    public final TextView descriptionView;

    public MusicListItem musicItem;


    public HiddenFolderItemHolder(HiddenFoldersAddAdapter adapter, View view) {
        super(view);
        listAdapter = adapter;
        albumImage = view.findViewById(R.id.music_item_album);
        selectImage = view.findViewById(R.id.music_item_select);
        titleView = view.findViewById(R.id.music_item_title);
        artistView = view.findViewById(R.id.music_item_artist);
        descriptionView = view.findViewById(R.id.music_item_des);


        view.setOnClickListener(this);


    }

    @Override
    public final void onClick(View v) {
        // The mark is flipped first and then read back, so the list change below follows the state
        // now on screen.
        selectImage.setSelected(!selectImage.isSelected());
        boolean selected = selectImage.isSelected();
        ArrayList selectedItems = listAdapter.selectedItems;
        if (selected) {
            selectedItems.add(musicItem);
        } else {
            // Deselecting removes only the first entry equal to this item.
            selectedItems.remove(musicItem);
        }
        SelectionListener selectionListener = listAdapter.selectionListener;
        if (selectionListener != null) {
            // The listener receives the total selection size after the change, e.g. 3 right after
            // a third item is checked.
            int size = selectedItems.size();
            selectionListener.onSelectionCountChanged(size);
        }
    }
}
