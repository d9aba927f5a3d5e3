package app.playlistaction;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;

import app.ads.AdSlot;
import app.concurrent.ResourceHelper;
import app.dialog.CommonDialog;
import app.dialog.binding.DialogArgs;
import app.player3.PlayerManager;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util2.SettingsHelper;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

/**
 * The playlist and song actions a CommonDialog confirms, chosen by type: 0 clears a playlist,
 * 1 clears the play queue, 2 removes songs from a set, 3 sets a song as the ringtone, 4 deletes a
 * playlist. The database work runs on the IO executor through app.task.TaskRunnable.
 */
public class PlaylistActionDialog extends AdSlot {
    public final int type;

    public PlaylistActionDialog(int type, DialogArgs args) {
        super(args);
        this.type = type;
    }

    @Override
    public void bind(CommonDialog dialog) {
        Activity activity = dialog.activity;
        switch (type) {
            case 0:
                dialog.setTitle(R.string.clear);
                dialog.setMessage(app.util2.AppUtils.getSetName(args.musicSet));
                break;
            case 1:
                dialog.setTitle(R.string.clear);
                dialog.setMessage(activity.getString(R.string.playing_queue_2));
                break;
            case 2:
                dialog.setTitle(R.string.remove_from_list);
                dialog.setMessage(args.musics != null
                        ? activity.getString(R.string.select_musics, args.musics.size())
                        : activity.getString(R.string.delete_file_tip, args.music.title));
                dialog.setOkText(R.string.remove);
                break;
            case 3:
                dialog.setTitle(R.string.dlg_ringtone);
                dialog.setMessage(args.music.title);
                break;
            default:
                dialog.setTitle(R.string.delete_playlist);
                dialog.setMessage(activity.getString(R.string.delete_playlist_x, args.musicSet.name));
                dialog.setOkText(R.string.delete);
                break;
        }
    }

    @Override
    public void onConfirm(CommonDialog dialog) {
        Activity activity = dialog.activity;
        dialog.dismissAllowingStateLoss();
        switch (type) {
            case 0:
                ResourceHelper.getIoExecutor().execute(new app.task.TaskRunnable(15, this, args.musicSet));
                break;
            case 1:
                PlayerManager.getInstance().stopCurrent();
                break;
            case 2:
                ResourceHelper.getIoExecutor().execute(new app.task.TaskRunnable(16, dialog, activity));
                break;
            case 3:
                setRingtone(activity);
                break;
            default:
                ResourceHelper.getIoExecutor().execute(new app.task.TaskRunnable(17, dialog, activity));
                break;
        }
    }

    /**
     * Writing the default ringtone needs the write-settings grant; without it the song is kept as
     * pending and the grant screen opens, and the activity applies it when the user comes back.
     */
    public final void setRingtone(Activity activity) {
        Application application = ActivityTracker.getInstance().getApplication();
        if (AppUtils.isSdkAtLeast(23) && !Settings.System.canWrite(application)) {
            // BMusicActivity.onRestart applies the pending type to the pending song.
            SettingsHelper.pendingSetting = RingtoneManager.TYPE_RINGTONE;
            SettingsHelper.pendingMusicId = args.music.id;
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + application.getPackageName()));
            AppUtils.startActivitySafely(activity, intent);
            return;
        }
        ResourceHelper.getIoExecutor().execute(
                new app.delete.TaskRunnable(RingtoneManager.TYPE_RINGTONE, application, args.music.id));
    }
}
