package audio;

import com.prisario.music.model.soundclip.TimeEditText;

/**
 * Told when the user has typed a time into a TimeEditText and finished editing it.
 */
public interface OnInputTimeChangedListener {
    void onInputTimeChanged(TimeEditText view, int msec);
}
