/*
 * Row for the most recently played video. The constructor looks up the row's views, rounds the
 * thumbnail corners by 5 dp, and makes the whole row clickable. A click does not act directly: it
 * submits a TaskRunner, built from this holder and the number 14, to the IO executor returned by
 * ResourceHelper, so that task runs on the executor rather than inside onClick.
 */
package app.video.list;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.concurrent.ResourceHelper;
import app.dispatch.TaskRunner;

import com.prisario.music.view.SeekBar;

import sound.effect.equalizer.musicplayer.R;

public final class LastPlayedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final VideoListFragment adapter;
    public final TextView lastPlay1Text;
    public final TextView lastPlay2Text;
    public final TextView nameText;
    public final FrameLayout rootLayout;
    public final TextView percentText;
    public final TextView playTimeText;
    public final SeekBar progressBar;
    public final AppCompatImageView videoImage;

    public LastPlayedViewHolder(VideoListFragment videoListFragment, View inflatedView) {
        super(inflatedView);
        adapter = videoListFragment;
        rootLayout = inflatedView.findViewById(R.id.last_played_item_root);
        videoImage = inflatedView.findViewById(R.id.video_image);
        AppCompatImageView playedIcon = inflatedView.findViewById(R.id.video_played_icon);
        this.progressBar = inflatedView.findViewById(R.id.progressBar);
        nameText = inflatedView.findViewById(R.id.video_name);
        playTimeText = inflatedView.findViewById(R.id.video_play_time);
        lastPlay1Text = inflatedView.findViewById(R.id.last_play1);
        lastPlay2Text = inflatedView.findViewById(R.id.last_play2);
        percentText = inflatedView.findViewById(R.id.txt_video_last_played_percent);
        // The 5 dp radius is converted to pixels for the activity's display. The outline is only
        // rounded when the result is positive; a result of 0 leaves the thumbnail's outline as it
        // was.
        int dpToPx = app.util.AppUtils.dpToPx(videoListFragment.activity, 5.0f);
        if (dpToPx > 0) {
            com.bumptech.glide.AppFunctions.setRoundedOutline(videoImage, dpToPx);
        }
        // The listener is set on the root inflated view, so a tap anywhere in the row reaches
        // onClick.
        inflatedView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // The task receives this holder itself, so it can read the row's fields when it runs on
        // the executor.
        ResourceHelper.getIoExecutor().execute(new TaskRunner(this, 14));
    }
}
