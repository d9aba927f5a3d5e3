/*
 * Holds the one text view of a row that shows a music count, looked up once when the holder is
 * created.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import sound.effect.equalizer.musicplayer.R;

public final class MusicCountViewHolder extends RecyclerView.ViewHolder {
    public final TextView musicCountView;

    public MusicCountViewHolder(View view) {
        super(view);
        this.musicCountView = (TextView) view.findViewById(R.id.music_item_count);
    }
}
