package app.dialog;

import android.app.Activity;

import app.video.list.DeferredTask;
import app.util.AppUtils;
import app.util3.AppHelper;

import com.prisario.music.entity.LyricFile;

import java.util.ArrayList;

import scanner.ScanManager;

import sound.effect.equalizer.musicplayer.R;

/**
 * Completion callback whose behaviour depends on kind. Kind 0 follows up a lyric-file deletion,
 * and every other kind reports a hide result with a toast and has the video library scanned.
 */
public final class ScanResultCallback extends AppHelper
{
    public final int kind;
    public final Object target;

    public ScanResultCallback(Object obj, int kind) {
        this.kind = kind;
        target = obj;
    }

    @Override
    public void onPermissionsChanged(int succ, ArrayList failPaths) {
        var kind = this.kind;
        var target = this.target;
        // Any kind other than 0 takes the default branch, which requires target to be an Activity.
        switch (kind) {
            default:
            {
                var msgOk = R.string.video_hide_success;
                var msgErr = R.string.video_hide_error;
                var activity = (Activity)target;
                if (succ > 0) {
                    AppUtils.showLongToast(activity, msgOk);
                } else {
                    AppUtils.showLongToast(activity, msgErr);
                }
                // the video library drops the hidden files' rows and its lists reload
                ScanManager.getInstance().scan(activity.getApplication());
                break;
            }
            case 0:
            {
                // For kind 0, target must be a DialogActionListener whose payload is a LyricFile.
                // The follow-up task runs only when at least one item succeeded.
                if (succ > 0) {
                    var filePath = ((LyricFile)((DialogActionListener)target).payload).path;
                    var deleteListener = new TaskRunnable(this, 0);
                    var deleteTask = new DeferredTask(filePath, null, deleteListener, 25, false);
                    com.bumptech.glide.AppFunctions.runOnBackground(deleteTask);
                }
                break;
            }
        }
    }
}
