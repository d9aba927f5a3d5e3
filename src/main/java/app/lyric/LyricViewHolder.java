/*
 * Row holder for the lyric list that registers itself as both the click and the long-click
 * listener of its row. A tap calls AndroidUtil.end on the activity, then passes the activity's
 * music and the bound file's path to renameMusic. A long press opens a file operation dialog for
 * the bound file.
 */
package app.lyric;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.entity.LyricFile;
import com.lb.library.AndroidUtil;

import app.dialog.LrcFileOperationDialog;

import sound.effect.equalizer.musicplayer.R;

public final class LyricViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final TextView artistView;
    public final ImageView albumView;
    public final TextView titleView;
    /**
     * Assigned by the adapter on every bind. Both handlers read it without a null check.
     */
    public LyricFile lyricFile;
    public final ActivityLyricList activity;

    public LyricViewHolder(ActivityLyricList activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.albumView = (ImageView) itemView.findViewById(R.id.music_item_album);
        this.titleView = (TextView) itemView.findViewById(R.id.music_item_title);
        this.artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        ActivityLyricList activityLyricList = this.activity;
        AndroidUtil.end(activityLyricList);
        com.bumptech.glide.AppFunctions.renameMusic(activityLyricList.music, this.lyricFile.path);
    }

    @Override
    public final boolean onLongClick(View v) {
        LyricFile lrcFile = this.lyricFile;
        LrcFileOperationDialog lrcFileOperationDialog = new LrcFileOperationDialog();
        Bundle bundle = new Bundle();
        // The dialog receives the file through its arguments under the key LyricFile, which is why
        // LyricFile must be Parcelable.
        bundle.putParcelable("LyricFile", lrcFile);
        lrcFileOperationDialog.setArguments(bundle);
        lrcFileOperationDialog.show(this.activity.getSupportFragmentManager(), null);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
