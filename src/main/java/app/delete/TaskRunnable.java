/*
 * Runnable whose kind picks one of three jobs: kind 0 shows a progress dialog for a DeleteTask,
 * kind 1 makes an audio row the default ringtone, notification or alarm sound, and any other kind
 * forwards typeCode and itemId to PlayerManager.onProgress. target holds the object each job needs
 * and is cast to match kind, so a mismatched pair throws ClassCastException in run.
 */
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

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int typeCode;

    public final int itemId;

    public TaskRunnable(int typeCode, int itemId, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.typeCode = typeCode;
        this.itemId = itemId;
    }

    /**
     * The ringtone constructor: typeCode is the RingtoneManager type and itemId the audio row id.
     */
    public TaskRunnable(int ringtoneType, Application context, int audioId) {
        this.kind = 1;
        this.typeCode = ringtoneType;
        this.target = context;
        this.itemId = audioId;
    }

    @Override
    public final void run() {
        Object stateTarget = this.target;
        switch (kind) {
            case 0: {
                // The dialog is skipped while task.paused is set; task.cache must be non-null here
                // because showProgressDialog is called on it.
                DeleteTask task = (DeleteTask) stateTarget;
                PlaylistBackup service = task.cache;
                AtomicBoolean paused = task.paused;
                boolean isPaused = paused.get();
                if (!isPaused) {
                    PlaylistBackup callback = task.cache;
                    Context activity = task.context;
                    int taskId = task.taskId;
                    callback.showProgressDialog(activity, taskId, typeCode, itemId);
                }
                break;
            }
            case 1: {
                Application context = (Application) stateTarget;
                try {
                    ContentValues values = new ContentValues();
                    String columnName = "is_ringtone";
                    // Any other type, including TYPE_RINGTONE, sets is_ringtone.
                    if (typeCode == RingtoneManager.TYPE_NOTIFICATION) {
                        columnName = "is_notification";
                    } else if (typeCode == RingtoneManager.TYPE_ALARM) {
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
                    whereValues = new String[]{String.valueOf(itemId)};
                    // The updated row count is not checked, so the default is still set when no
                    // row has this id.
                    resolver.update(tableUri, values, whereClause, whereValues);
                    targetUri = Uri.withAppendedPath(tableUri, String.valueOf(itemId));
                    // The default is set for the same typeCode that chose the flag column, so the
                    // flag and the default always refer to the same sound type.
                    RingtoneManager.setActualDefaultRingtoneUri(context, typeCode, targetUri);
                    AppUtils.showLongToast(context, R.string.dlg_ringtone_success);
                } catch (Exception e) {
                    boolean inCompany = Logger.inCompany;
                    AppUtils.showLongToast(context, R.string.dlg_ringtone_failed);
                }
                break;
            }
            default: {
                // Any kind other than 0 or 1 expects a PlayerManager as target.
                PlayerManager owner = (PlayerManager) stateTarget;
                owner.onProgress(typeCode, itemId);
                break;
            }
        }
    }
}
