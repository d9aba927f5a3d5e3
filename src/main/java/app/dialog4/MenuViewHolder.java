/*
 * Holds one grid menu cell, looking up its icon and text views once in the constructor. Clicks on
 * the cell are sent to the owning BottomGridDialog together with the pair currently stored in
 * item. The cell's view and the dialog are also handed to DataHelper when the holder is created.
 */
package app.dialog4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.event.progress.DataHelper;

import sound.effect.equalizer.musicplayer.R;

public final class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final BottomGridDialog callback;
    public final ImageView icon;
    public final TextView text;
    /**
     * Set after construction when the cell is bound; it stays null until then.
     */
    public IntPair item;

    public MenuViewHolder(BottomGridDialog cb, View view) {
        super(view);
        this.callback = cb;
        this.icon = (ImageView) view.findViewById(R.id.menu_item_image);
        this.text = (TextView) view.findViewById(R.id.menu_item_text);
        view.setOnClickListener(this);
        DataHelper.getInstance().traverseWithHandler(view, cb);
    }

    @Override
    public final void onClick(View view) {
        // Passes whatever pair is stored at click time, which may be null if the cell was never
        // bound.
        this.callback.onItemClick(this.item);
    }
}
