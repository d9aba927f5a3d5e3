package listener;

import android.view.View;

/**
 * Listener of the video SelectBox: told of each change of its selected state, and whether a click
 * made it.
 */
public interface LyricPanel {

    void onSelectChanged(View view, boolean byUser, boolean selected);
}
