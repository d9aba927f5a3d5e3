package seekbar;

import com.prisario.video.view.VideoSeekBar;

/**
 * Listener of the video player's VideoSeekBar: the progress as it moves, and the end of a drag.
 */
public interface ProgressListener {

    void onSeekBarProgress(VideoSeekBar seekBar, int progress, boolean fromUser);

    void onSeekBarStopped(VideoSeekBar seekBar);
}
