/*
 * Maps a fixed action code to a command when a view is clicked: 0 toggles play and pause, 1
 * dismisses all dialogs, 2 plays the next item, and any other code plays the previous one.
 */
package app.lyric.overlay;

import android.view.View;

import app.dialog3.BaseDialog;
import app.player3.PlayerManager;

public final class LyricClickAction implements View.OnClickListener {
    public final int action;

    public LyricClickAction(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0 -> PlayerManager.getInstance().togglePlayPause();
            case 1 -> BaseDialog.dismissAll();
            case 2 -> PlayerManager.getInstance().playNext();
            default -> PlayerManager.getInstance().playPrevious();
        }
    }
}
