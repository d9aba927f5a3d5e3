/*
 * Binds one subtitle file row and acts on taps and long presses. The constructor finds the row's
 * three views and makes the holder both listeners of the row itself. subtitleFile must be set
 * before a tap or long press, since both handlers read it. A tap passes the file's path to
 * renameMediaItem with the activity's media item, posts LyricFinishedEvent and finishes the
 * activity. A long press hands the file to a LyricFileOperationDialog.
 */
package video;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.event.EventBus;
import app.videodialog.LyricFileOperationDialog;

import com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile;
import com.prisario.video.activity.VideoActivityLyricList;

import sound.effect.equalizer.musicplayer.R;

/**
 * One subtitle (or lyric) file row of the video's file list. A tap uses the file for the video
 * and closes the list; a long press opens the file's rename and delete dialog.
 */
public final class LyricItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final VideoActivityLyricList activity;
    public final ImageView iconView;
    public final TextView nameView;
    public final TextView pathView;
    /**
     * Not final, so the same holder can be bound to another file as rows are reused.
     */
    public VideoSubtitleFile subtitleFile;

    public LyricItemHolder(VideoActivityLyricList activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.iconView = itemView.findViewById(R.id.music_item_album);
        this.nameView = itemView.findViewById(R.id.music_item_title);
        this.pathView = itemView.findViewById(R.id.music_item_artist);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        app.media.helper.AppUtils.renameMediaItem(activity.mediaItem, subtitleFile.filePath);
        // Posted before finish so the other screens listening for the event close along with this
        // list.
        EventBus.getDefault().post(new LyricFinishedEvent());
        activity.finish();
    }

    @Override
    public boolean onLongClick(View v) {
        LyricFileOperationDialog dialog = new LyricFileOperationDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("LyricFile", subtitleFile);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), null);
        // Returning true consumes the long press, so the row's click handler does not also run.
        return true;
    }
}
