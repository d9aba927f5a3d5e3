/*
 * Row holder for a song in the folder browser. It looks up the album, title, artist and play-state
 * views, and sends taps on both the row and its menu icon to the directory activity. The activity
 * gets the bound MusicNode and the tapped view, so it can tell a row tap from a menu tap.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browse.MusicNode;
import app.event.progress.DataHelper;

import com.prisario.music.activity.ActivityMusicDirectory;
import com.prisario.music.view.PlayStateView;

import sound.effect.equalizer.musicplayer.R;

public final class DirectoryMusicViewHolder extends RecyclerView.ViewHolder
  implements View.OnClickListener {
    public final MixedListAdapter2 adapter;
    public final ImageView albumImage;
    public final TextView titleText;
    public final TextView artistText;
    public final PlayStateView stateView;
    public MusicNode item;

    public DirectoryMusicViewHolder(MixedListAdapter2 adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        albumImage = (ImageView) itemView.findViewById(R.id.music_item_album);
        // The menu icon is kept only as a local. It shares this holder's click listener with the
        // row.
        View view = itemView.findViewById(R.id.music_item_menu);
        titleText = (TextView) itemView.findViewById(R.id.music_item_title);
        artistText = (TextView) itemView.findViewById(R.id.music_item_artist);
        stateView = (PlayStateView) itemView.findViewById(R.id.music_item_state);
        itemView.setOnClickListener(this);
        view.setOnClickListener(this);
        DataHelper.getInstance().applyToViews(itemView);
    }

    @Override
    public final void onClick(View view) {
        // The adapter's selection field must hold an ActivityMusicDirectory or be null. Any other
        // type makes this cast throw, and null drops the click.
        ActivityMusicDirectory activityMusicDirectory = (ActivityMusicDirectory) this.adapter.selection;
        if (activityMusicDirectory != null) {
            activityMusicDirectory.onFolderItemClick(this.item, view);
        }
    }
}
