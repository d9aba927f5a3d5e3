package app.delete;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import app.media.tasks.PlaylistBackup;
import app.player3.PlayerManager;
import app.util.AppUtils;
import app.util.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

import sound.effect.equalizer.musicplayer.R;

/**
 * Kind 0 shows the delete progress dialog, kind 1 sets a default ringtone, and any other kind
 * passes typeCode and itemId to PlayerManager.onProgress. target must match the kind, or its cast
 * throws.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int typeCode;

    public final int itemId;

    /**
     * Whatever the parameter names say, the first argument is stored as typeCode and the second as
     * itemId.
     */
    public TaskRunnable(int duration, int color, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.typeCode = duration;
        this.itemId = color;
    }

    /**
     * In this ringtone constructor, icon is the RingtoneManager type and gravity is the audio row
     * id.
     */
    public TaskRunnable(int icon, Application context, int gravity) {
        this.kind = 1;
        this.typeCode = icon;
        this.target = context;
        this.itemId = gravity;
    }

    @Override
    public final void run() {
        Object stateTarget = this.target;
        int trackId = this.itemId;
        int transition = this.typeCode;
        switch (kind) {
            case 0: {
                DeleteTask task = (DeleteTask) stateTarget;
                PlaylistBackup service = task.cache;
                AtomicBoolean paused = task.paused;
                boolean isPaused = paused.get();
                // While the task is paused no dialog is shown, and the update is dropped rather
                // than queued.
                if (!isPaused) {
                    DeleteTask task1 = task;
                    PlaylistBackup callback = task1.cache;
                    Context activity = task1.context;
                    int taskId = task1.taskId;
                    callback.showProgressDialog(activity, taskId, transition, trackId);
                }
                break;
            }
            case 1: {
                Application context = (Application) stateTarget;
                try {
                    ContentValues values = new ContentValues();
                    String columnName = "is_ringtone";
                    // Types 2 and 4 are RingtoneManager.TYPE_NOTIFICATION and TYPE_ALARM. Any
                    // other value, including TYPE_RINGTONE (1), sets is_ringtone.
                    if (transition == 2) {
                        columnName = "is_notification";
                    } else if (transition == 4) {
                        columnName = "is_alarm";
                    }
                    values.put(columnName, Boolean.TRUE);
                    ContentResolver resolver;
                    Uri tableUri;
                    String whereClause;
                    String[] whereValues;
                    Uri targetUri;

                    resolver = context.getContentResolver();
                    tableUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    whereClause = "_id=?";
                    whereValues = new String[]{String.valueOf(trackId)};
                    // The row is flagged before it becomes the default, so if the next step throws
                    // the flag stays set.
                    resolver.update(tableUri, values, whereClause, whereValues);
                    // For itemId 42 this is the external audio URI with "/42" appended.
                    targetUri = Uri.withAppendedPath(tableUri, String.valueOf(trackId));
                    RingtoneManager.setActualDefaultRingtoneUri(context, transition, targetUri);
                    AppUtils.showLongToast(context, R.string.dlg_ringtone_success);
                } catch (Exception e) {
                    boolean inCompany = Logger.inCompany;
                    int failMsg = R.string.dlg_ringtone_failed;
                    AppUtils.showLongToast(context, failMsg);
                }
                break;
            }
            default: {
                PlayerManager owner = (PlayerManager) stateTarget;
                owner.onProgress(transition, trackId);
                break;
            }
        }
    }
}
