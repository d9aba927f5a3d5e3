/*
 * Holds the views of one music-set row in a RecyclerView list. A tap on the row's menu icon hands
 * this whole holder to a background task, so that task sees the bound musicSet and the row's
 * views.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.task.TaskDispatchRunnable;

import com.prisario.music.entity.MusicSet;

import sound.effect.equalizer.musicplayer.R;

public final class MusicSetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ImageView album, menu;
    public final TextView title, artist;
    /**
     * The constructor doesn't set this, so it stays null until it is assigned from outside this
     * class.
     */
    public MusicSet musicSet;

    public MusicSetViewHolder(HiddenFoldersAdapter adapter, View view) {
        super(view);
        album = view.findViewById(R.id.music_item_album);
        menu = view.findViewById(R.id.music_item_menu);
        title = view.findViewById(R.id.music_item_title);
        artist = view.findViewById(R.id.music_item_artist);
        menu.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (view == menu) {
            // The task kind is 12, and the holder itself is the payload. Only the menu icon is
            // given this listener in the constructor, so in practice this branch handles every
            // click.
            TaskDispatchRunnable task = new TaskDispatchRunnable(this, 12);
            com.bumptech.glide.AppFunctions.runOnBackground(task);
        }
    }
}
