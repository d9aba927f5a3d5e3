/*
 * Row holder for the header entry of the song list. Tapping anywhere on the row opens the music
 * selection screen for the host fragment's current set, using the activity and set read from that
 * fragment at tap time.
 */
package app.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityMusicSelect;

public final class AddSongsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MusicSetFragment2 adapter;

    public AddSongsHolder(MusicSetFragment2 adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        ActivityMusicSelect.start(adapter.activity, adapter.musicSet);
    }
}
