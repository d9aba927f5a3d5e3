/*
 * One task type that dispatches on kind. Kinds 0, 4, 5 and 6 act on the engine while holding the
 * controller's lock. Kinds 1 and 2 call static controller helpers, and kind 3 hands a SettingsTask
 * to the shared executor. Any other kind treats target as a CenterToast and releases its
 * retriever. target must therefore match kind: a PlayerController for 0 to 6, a CenterToast
 * otherwise. In the locked kinds an exception sends message 1 to the handler, and finally releases
 * the lock.
 */
package app.playback;

import android.media.MediaPlayer;
import android.view.Surface;

import androidx.constraintlayout.widget.StatusValue;

import app.ads3.TaskHelper;
import app.indexbar.CenterToast;
import app.media.tasks.PlayerSettings;
import app.media.tasks.SettingsTask;
import app.tasks.TaskRunnable;
import app.util.Logger;
import app.util.TaskExecutor;

import java.util.concurrent.locks.ReentrantLock;

public final class PlayerCommand extends TaskRunnable {
    /**
     * Chooses the branch in onAfterRun. The toast constructor sets 7, which only the default
     * branch handles.
     */
    public final int kind;
    /**
     * Cast to a controller or a toast depending on kind, so a mismatched pair throws
     * ClassCastException when the task runs.
     */
    public final Object target;

    public PlayerCommand(PlayerController controller, int kind) {
        super(-1);
        this.kind = kind;
        this.target = controller;
    }

    @Override
    public final void onAfterRun() {
        PlayerController controller;
        switch (kind) {
            // Track selection sends message 1 both on success and in the catch block.
            case 0:
                controller = (PlayerController) target;
                ReentrantLock trackLock = (ReentrantLock) controller.lock;
                try {
                    trackLock.lock();
                    ((PlayerEngine) controller.playerWrapper).applyTrackSelection();
                    ((PlaybackHandler) controller.handler).sendEmptyMessage(1);
                } catch (Exception e) {
                    ((PlaybackHandler) controller.handler).sendEmptyMessage(1);
                    boolean inCompany = Logger.inCompany;
                } finally {
                    trackLock.unlock();
                }
                return;
            case 1:
                PlayerController.requestAudioFocus((PlayerController) target);
                return;
            case 2:
                PlayerController.notifyItemChanged((PlayerController) target);
                return;
            // No lock is taken. The controller's listener is cast to PlayerSettings and the work
            // runs later on the executor, with 3 passed to SettingsTask.
            case 3:
                controller = (PlayerController) target;
                PlayerSettings settings = (PlayerSettings) controller.listener;
                TaskExecutor.getInstance().execute(new SettingsTask(settings, 3));
                return;
            case 4:
                controller = (PlayerController) target;
                trackLock = (ReentrantLock) controller.lock;
                try {
                    trackLock.lock();
                    PlayerEngine engine = (PlayerEngine) controller.playerWrapper;
                    // The surface is read from the display config's f field. Nothing is set when
                    // there is no display config or no MediaPlayer.
                    StatusValue displayConfig = engine.playbackState.getDisplayConfig();
                    if (displayConfig != null) {
                        MediaPlayer mediaPlayer = engine.mediaPlayer;
                        if (mediaPlayer != null) {
                            mediaPlayer.setSurface((Surface) displayConfig.f);
                        }
                    }
                } catch (Exception e) {
                    ((PlaybackHandler) controller.handler).sendEmptyMessage(1);
                    boolean inCompany = Logger.inCompany;
                } finally {
                    trackLock.unlock();
                }
                return;
            // Unlike kinds 0 and 6, applying the volume sends no message when it succeeds, only
            // when it throws.
            case 5:
                controller = (PlayerController) target;
                trackLock = (ReentrantLock) controller.lock;
                try {
                    trackLock.lock();
                    ((PlayerEngine) controller.playerWrapper).applyVolume();
                } catch (Exception e) {
                    ((PlaybackHandler) controller.handler).sendEmptyMessage(1);
                    boolean inCompany = Logger.inCompany;
                } finally {
                    trackLock.unlock();
                }
                return;
            // Speed changes send message 1 on success as well as on failure, like kind 0.
            case 6:
                controller = (PlayerController) target;
                trackLock = (ReentrantLock) controller.lock;
                try {
                    trackLock.lock();
                    ((PlayerEngine) controller.playerWrapper).applySpeed();
                    ((PlaybackHandler) controller.handler).sendEmptyMessage(1);
                } catch (Exception e) {
                    ((PlaybackHandler) controller.handler).sendEmptyMessage(1);
                    boolean inCompany = Logger.inCompany;
                } finally {
                    trackLock.unlock();
                }
                return;
            // Kind 7 from the toast constructor, and any kind above 6, ends up here.
            default:
                ((TaskHelper) ((CenterToast) target).hideTask).releaseRetriever();
                return;
        }
    }

    public PlayerCommand(CenterToast toast) {
        // A toast task passes 1 to its base task and always takes the default branch.
        super(1);
        this.kind = 7;
        this.target = toast;
    }

    /**
     * Fixed to kind 3, the settings branch, and passes 48 to the base task.
     */
    public PlayerCommand(PlayerController controller) {
        super(48);
        this.kind = 3;
        this.target = controller;
    }


    public PlayerCommand(PlayerController controller, int type, boolean z) {
        // The caller chooses the kind, and 32 goes to the base task.
        super(32);
        kind = type;
        target = controller;
    }
}
