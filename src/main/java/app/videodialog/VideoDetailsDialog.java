/*
 * Shows the number of videos and their combined size, both read from a parcelable list under the
 * "videos" argument, with a confirm button that closes the dialog.
 */
package app.videodialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import app.dialog4.ThemedDialogFragment;
import com.prisario.mediaplayer.entity.MediaItem;
import app.player3.MusicUtil;
import sound.effect.equalizer.musicplayer.R;

public class VideoDetailsDialog extends ThemedDialogFragment implements View.OnClickListener {
    public ArrayList videos;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_dialog_videos_details, container, false);
        view.findViewById(R.id.video_info_confirm).setOnClickListener(this);
        TextView videoCountText = view.findViewById(R.id.tv_videos_count2);
        TextView videoSizeText = view.findViewById(R.id.tv_videos_size2);
        // Without arguments the two text views keep their layout text; otherwise the "videos" list
        // must be present, because its size is read at once.
        if (getArguments() != null) {
            videos = getArguments().getParcelableArrayList("videos");
            videoCountText.setText(getString(R.string.video_list_videos_count, videos.size() + ""));
            // The total appears twice: once formatted by formatSize and once as the raw byte
            // count.
            videoSizeText.setText(getString(R.string.videos_details_size, MusicUtil.formatSize(videoSizeText.getContext(), getTotalSize(videos)), getTotalSize(videos) + ""));
        }
        return view;
    }

    @Override
    public final void onClick(View v) {
        // The confirm button only closes the dialog.
        dismissAllowingStateLoss();
    }

    /** The bytes of all the videos together. */
    public static long getTotalSize(ArrayList videos) {
        // Each element must be a MediaItem; sizes 1000 and 2500 sum to 3500, and an empty list
        // gives 0.
        long total = 0;
        for (Object video : videos) {
            total += ((MediaItem) video).size;
        }
        return total;
    }
}
