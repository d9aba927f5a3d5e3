/*
 * Holds the views of one song row in a RecyclerView list, including a description line. A tap on
 * the row's menu icon hands this holder to a background task, so that task can read the bound
 * music entry and the row's views.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.task.TaskDispatchRunnable;

import com.prisario.music.entity.Music;

import sound.effect.equalizer.musicplayer.R;

public final class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ImageView album, menu;
    public final TextView title, artist, description;
    /**
     * The constructor doesn't set this, so it stays null until it is assigned from outside this
     * class.
     */
    public Music music;

    public MusicViewHolder(HiddenFoldersAdapter musicAdapter, View view) {
        super(view);
        album = view.findViewById(R.id.music_item_album);
        menu = view.findViewById(R.id.music_item_menu);
        title = view.findViewById(R.id.music_item_title);
        artist = view.findViewById(R.id.music_item_artist);
        description = view.findViewById(R.id.music_item_des);
        menu.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (view == menu) {
            // The task kind is 11 for a song row, where the music-set holder uses 12. Only the
            // menu icon registers this listener, so the view check is the single path that
            // dispatches.
            TaskDispatchRunnable task = new TaskDispatchRunnable(this, 11);
            com.bumptech.glide.AppFunctions.runOnBackground(task);
        }
    }
}
