package app.media.tasks;

import android.app.Activity;

import app.util.ActivityTracker;

import com.prisario.music.activity.base.BaseActivity;

/**
 * A deferred action chosen by kind, with an optional owner and items. Kind 0 shows the video
 * "play failed" dialog on the screen in front; kind 3 tells the playlist pages that songs were added. The other kinds join with their owners' classes.
 */
public final class ActionRequest implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object items;

    public ActionRequest(int kind) {
        this(kind, null, null);
    }

    public ActionRequest(int kind, Object owner, Object items) {
        this.kind = kind;
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                Activity activity = ActivityTracker.getInstance().getTopActivity();
                if (activity instanceof BaseActivity && !activity.isFinishing()) {
                    app.media.helper.AppUtils.showPlayFailedDialog((BaseActivity) activity);
                }
                return;
            case 3:
                // Songs were added to a playlist: the playlist pages reload.
                app.player3.PlayerManager.getInstance().notifyListeners(new event.ListChangedEvent());
                return;
            default:
                throw new IllegalStateException("No task " + kind);
        }
    }
}
