/*
 * Holds one result row. The adapter assigns item on each bind, and updatePlayState recolours the
 * row from the player's current track. Taps on the row or on its menu button both go to the
 * adapter's clickListener along with the tapped view, so the listener can tell them apart.
 */
package app.musiclist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.view.PlayStateView;

import app.player3.PlayerManager;

import app.event.progress.DataHelper;

import sound.effect.equalizer.musicplayer.R;

public final class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MusicListAdapter adapter;
    public final ImageView albumView;
    /**
     * Set by onBindChildViewHolder; it must be non-null before updatePlayState runs.
     */
    public MusicListItem item;
    public final PlayStateView stateView;
    public final TextView titleView;
    public final TextView artistView;

    public MusicViewHolder( MusicListAdapter adapter,  View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.albumView = (ImageView) itemView.findViewById(R.id.music_item_album);
        this.titleView = (TextView) itemView.findViewById(R.id.music_item_title);
        this.artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
        View menu = itemView.findViewById(R.id.music_item_menu);
        this.stateView = (PlayStateView) itemView.findViewById(R.id.music_item_state);
        // Hidden until updatePlayState finds this row's song playing.
        this.stateView.setVisibility(View.GONE);
        itemView.setOnClickListener(this);
        menu.setOnClickListener(this);
        DataHelper.getInstance().applyToViews(itemView);
    }

    // Highlights the row when its song is the one currently playing.
    public final void updatePlayState() {
        if (this.item.isSong()) {
            // Uses MusicItem equality with the current track; 0 and 8 are View.VISIBLE and
            // View.GONE. Playing rows use the primary colour for both texts, while other rows use
            // the secondary colour for the title and the accent colour for the artist.
            boolean isPlaying = ((MusicItem) this.item).music.equals(PlayerManager.getInstance().getCurrentMusic());
            this.stateView.setVisibility(isPlaying ? 0 : 8);
            this.titleView.setTextColor(isPlaying ? this.adapter.primaryColor : this.adapter.secondaryColor);
            this.artistView.setTextColor(isPlaying ? this.adapter.primaryColor : this.adapter.accentColor);
            return;
        }
        this.stateView.setVisibility(View.GONE);
        this.titleView.setTextColor(this.adapter.secondaryColor);
        this.artistView.setTextColor(this.adapter.accentColor);
    }

    @Override
    public void onClick( View v) {
        if (this.adapter.clickListener != null) {
            this.adapter.clickListener.onItemAction(v, this.item);
        }
    }
}
