package app.media.tasks;

import android.app.Activity;

import app.util.ActivityTracker;

import com.prisario.music.activity.base.BaseActivity;

/**
 * A deferred action chosen by kind, with an optional owner and items. Kind 0 shows the video
 * "play failed" dialog on the screen in front; 2 quits the video player and 5, made without an
 * owner, the music player (each after its quit prompt); 3 tells the lists that songs were added to
 * a playlist; 5 with an owner hands the scan settings screen the library's folders.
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
            case 2:
                ActivityTracker.getInstance().finishAllActivities();
                PlaybackManager.getInstance().stopPlayback();
                return;
            case 3:
                app.player3.PlayerManager.getInstance().notifyListeners(new event.PlayerEvent(0));
                return;
            case 5:
                if (owner == null) {
                    PlaylistBackup.runAction(1);
                    return;
                }
                // The folder rows count the songs under them from these sets.
                com.prisario.music.activity.ScanSettingActivity scanSetting =
                        (com.prisario.music.activity.ScanSettingActivity) ((app.dispatch2.DelegatingTask) owner).payload;
                scanSetting.folderList.clear();
                scanSetting.folderList.addAll((java.util.List) items);
                scanSetting.adapter.notifyDataSetChanged();
                return;
            default:
                throw new IllegalStateException("No task " + kind);
        }
    }
}
