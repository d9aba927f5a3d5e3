/*
 * Packs one deferred UI action into a NamedTask so it can be handed to a task runner and executed
 * later. Each constructor fixes the task name, stores its receiver in target and records a kind
 * code from 0 to 5. run switches on that code and casts target back to the matching type. Kind 0
 * is created by BaseDialogFragment when it must postpone a dismissal while its activity is paused.
 */
package app.ui.dialog;

import java.util.Iterator;

import app.fragment.MusicSetFragment2;
import app.fragment.PlayContentFragment;
import app.player3.PlayerManager;
import app.task.AlbumPagerController;
import app.task.PlayPagerHolder;
import app.task2.NamedTask;
import app.dialog.FeedbackCompletedDialog;

import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.ActivityPlayQueue;

public final class ActionTask extends NamedTask {
    public final Object target;
    /**
     * Selects the branch in run and must agree with the runtime type of target, otherwise the cast
     * in run throws ClassCastException.
     */
    public final int kind;

    /**
     * Unlike the other constructors, the name comes from the caller, for example "dismiss-"
     * followed by the dialog class name.
     */
    public ActionTask(BaseDialogFragment target, String title) {
        super(title);
        kind = 0;
        this.target = target;
    }

    public ActionTask(ActivityDriveMode activity) {
        super("updateMusicList");
        kind = 1;
        target = activity;
    }

    public ActionTask(ActivityFeedback activity) {
        super("showFeedbackDialog");
        kind = 2;
        target = activity;
    }

    public ActionTask(ActivityPlayQueue activity) {
        super("refreshQueueList");
        kind = 3;
        target = activity;
    }

    public ActionTask(MusicSetFragment2 fragment) {
        super("RefreshPositionTask");
        kind = 4;
        target = fragment;
    }

    public ActionTask(PlayContentFragment fragment) {
        super("onMusicChanged");
        kind = 5;
        target = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((BaseDialogFragment) target).dismissInternal();
                break;
            case 1:
                ((ActivityDriveMode) target).pagerAdapter.reloadMusic();
                break;
            case 2:
                new FeedbackCompletedDialog().show(((ActivityFeedback) target).getSupportFragmentManager(), null);
                break;
            case 3:
                ((ActivityPlayQueue) target).onRefresh();
                break;
            case 4:
                ((MusicSetFragment2) target).adapter.highlightMusic(PlayerManager.getInstance().getCurrentMusic());
                break;
            // Also reached by any kind outside 0 to 4, but only the PlayContentFragment
            // constructor sets a kind here, and it sets 5.
            default:
                PlayContentFragment contentFragment = (PlayContentFragment) target;
                AlbumPagerController albumPagerController = contentFragment.pagerAdapter;
                albumPagerController.currentMusic = contentFragment.currentMusic;
                albumPagerController.refreshPage();
                int position = PlayerManager.getInstance().player.getProgress();
                albumPagerController.seekAllTo(position);
                Iterator iterator = albumPagerController.adapter.activeItems.iterator();
                while (iterator.hasNext()) {
                    PlayPagerHolder playPagerHolder = (PlayPagerHolder) iterator.next();
                    // Re-runs bind with the music each holder already has, so the track assigned
                    // to each page stays the same.
                    playPagerHolder.bind(playPagerHolder.music);
                }
                break;
        }
    }
}
