/*
 * Shows the highlighted last-played row at the top of the video folder list and responds to taps
 * on it. The constructor looks up each child view once, gives the row 4dp top and bottom margins,
 * rounds the thumbnail corners and registers the holder as the row's click listener.
 * VideoListAdapter fills mediaItem and the views in its mode 0 bind, and a tap hands the holder to
 * a background task.
 */
package app.video.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.concurrent.ResourceHelper;
import app.dispatch.TaskRunner;
import app.util.AppUtils;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.view.SeekBar;

import sound.effect.equalizer.musicplayer.R;

public final class LastPlayedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final FrameLayout rootView;
    public final VideoFolderFragment fragment;
    public final AppCompatImageView imageView;
    public final SeekBar seekBar;
    public final TextView nameView;
    public final TextView playTimeView;
    public final TextView lastPlayView1;
    public final TextView lastPlayView2;
    public final TextView percentView;
    /**
     * Assigned by VideoListAdapter on every bind from the fragment's lastPlayedItem; when it is
     * null the adapter leaves the texts and image unchanged.
     */
    public MediaItem mediaItem;

    public LastPlayedHolder(VideoFolderFragment videoFolderFragment, View view) {
        super(view);
        this.fragment = videoFolderFragment;
        this.rootView = (FrameLayout) view.findViewById(R.id.last_played_item_root);
        this.imageView = (AppCompatImageView) view.findViewById(R.id.video_image);
        AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(R.id.video_played_icon);
        this.seekBar = (SeekBar) view.findViewById(R.id.progressBar);
        this.nameView = (TextView) view.findViewById(R.id.video_name);
        this.playTimeView = (TextView) view.findViewById(R.id.video_play_time);
        this.lastPlayView1 = (TextView) view.findViewById(R.id.last_play1);
        this.lastPlayView2 = (TextView) view.findViewById(R.id.last_play2);
        this.percentView = (TextView) view.findViewById(R.id.txt_video_last_played_percent);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Margins are changed only when the inflated view carries margin-capable layout params;
        // with other params, or none, the row keeps its layout margins.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.topMargin = AppUtils.dpToPx(videoFolderFragment.activity, 4.0f);
            marginLayoutParams.bottomMargin = AppUtils.dpToPx(videoFolderFragment.activity, 4.0f);
            view.setLayoutParams(marginLayoutParams);
        }
        int dpToPx = AppUtils.dpToPx(videoFolderFragment.activity, 5.0f);
        // A radius that converts to 0 px skips the outline call, so the thumbnail keeps square
        // corners.
        if (dpToPx > 0) {
            com.bumptech.glide.AppFunctions.setRoundedOutline(this.imageView, dpToPx);
        }
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // The tap work runs on the IO executor, not the main thread; TaskRunner receives this
        // holder with code 13 and can read mediaItem from it.
        ResourceHelper.getIoExecutor().execute(new TaskRunner(this, 13));
    }
}
