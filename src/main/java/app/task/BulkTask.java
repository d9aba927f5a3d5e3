/*
 * Runnable that applies one bulk action from the music index screen to a list of tracks, chosen by
 * mode. Mode 0 marks them hidden in the DAO, removes them from the player and shows the
 * hidden-folder tip. Any other mode adds them to MusicSet(1), updates their play state, syncs the
 * player, saves the queue and posts a UiTask with the result.
 */
package app.task;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;

import app.library.MusicDao;
import app.player3.PlayerManager;
import app.ui.music.MusicIndexController;
import app.util.AppUtils;

public final class BulkTask implements Runnable {
    public final MusicIndexController target;
    public final int mode;
    public final ArrayList items;

    public BulkTask(MusicIndexController target, ArrayList items, int mode) {
        this.mode = mode;
        this.target = target;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MusicIndexController controller = this.target;
                MusicDao.getInstance().updateMusicsHidden(this.items, true);
                // The same list that was just marked hidden is then removed from the player.
                PlayerManager.getInstance().removeMusics(this.items);
                com.bumptech.glide.StaticHelpers.showHiddenFolderTip((ActivityEdit) controller.hostView);
                return;

            default:
                MusicIndexController controller2 = this.target;
                // result reaches the user through UiTask mode 0: a success toast when true, the
                // already-contains message when false.
                boolean result = MusicDao.getInstance().addMusicsToPlaylist(this.items, AppUtils.singletonList(new MusicSet(1)));
                // Every item must be a Music, or this cast fails; each gets play state 1 before
                // the player is synced and the queue saved.
                for (Music music : (ArrayList<Music>) this.items) {
                    music.setPlayState(1);
                }
                PlayerManager.getInstance().syncMusics(this.items);
                PlayerManager.getInstance().saveQueue();
                ActivityEdit activityEdit = (ActivityEdit) controller2.hostView;
                // The toast and dialog dismissal go through runOnUiThread, so they run on the main
                // thread whichever thread calls run().
                UiTask uiTask = new UiTask(0, controller2, result);
                activityEdit.runOnUiThread(uiTask);
        }
    }
}
