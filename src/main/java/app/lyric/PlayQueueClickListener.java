/*
 * Handles two buttons of the play queue screen. Type 0 opens the playlist selection activity with
 * the current queue. Any other type shows a common dialog for a MusicSet built from -9. Both show
 * a "list is empty" toast instead when the queue has no songs.
 */
package app.lyric;

import android.view.View;

import com.prisario.music.activity.ActivityPlayQueue;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.entity.MusicSet;

import app.dialog.CommonDialog;
import app.dialog2.DialogArgs;
import app.player3.PlayerManager;
import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

public final class PlayQueueClickListener implements View.OnClickListener {
    public final int type;
    public final ActivityPlayQueue queue;

    public PlayQueueClickListener(ActivityPlayQueue activityPlayQueue, int i) {
        this.type = i;
        this.queue = activityPlayQueue;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                if (PlayerManager.getInstance().getQueueSize() != 0) {
                    ActivityPlaylistSelect.start(this.queue, PlayerManager.getInstance().getQueue(false), 0);
                    return;
                } else {
                    AppUtils.showLongToast(this.queue, R.string.list_is_empty);
                    return;
                }
            default:
                if (PlayerManager.getInstance().getQueueSize() == 0) {
                    AppUtils.showLongToast(this.queue, R.string.list_is_empty);
                    return;
                } else if (AppUtils.allowAction()) {
                    DialogArgs args = new DialogArgs();
                    args.musicSet = new MusicSet(-9);
                    CommonDialog.newInstance(4, args).show(this.queue.getSupportFragmentManager(), null);
                    return;
                } else {
                    return;
                }
        }
    }
}
