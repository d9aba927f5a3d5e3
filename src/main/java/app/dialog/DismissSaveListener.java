/*
 * Hides the soft keyboard for an edit text when a dialog is dismissed, using the mode to decide
 * how to reach the activity through the target. Modes 0 and 1 read the activity field of a file
 * operation dialog, mode 2 uses an equalizer activity, and any other value uses an audio editor
 * activity.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import app.util.AppUtils;
import app.videodialog.LyricFileOperationDialog;
import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.ActivityEqualizer;

public final class DismissSaveListener implements DialogInterface.OnDismissListener {
    /**
     * Chooses how target is cast in onDismiss, so target must be of the type that matches the mode
     * or the cast throws ClassCastException.
     */
    public final int mode;
    public final EditText editText;
    public final Object target;

    public DismissSaveListener(Object target, EditText editText, int mode) {
        this.mode = mode;
        this.target = target;
        this.editText = editText;
    }

    /**
     * Fixes mode at 2, so onDismiss always casts target to ActivityEqualizer.
     */
    public DismissSaveListener(EditText editText, ActivityEqualizer activity) {
        mode = 2;
        this.editText = editText;
        target = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Hide the soft keyboard of the edit text, using the activity that owns the dialog
        switch (mode) {
            case 0: {
                BActivity activity = ((LrcFileOperationDialog) target).activity;
                AppUtils.hideKeyboard(editText, activity);
                break;
            }
            case 1: {
                BActivity activity = ((LyricFileOperationDialog) target).activity;
                AppUtils.hideKeyboard(editText, activity);
                break;
            }
            case 2:
                AppUtils.hideKeyboard(editText, (ActivityEqualizer) target);
                break;
            default:
                AppUtils.hideKeyboard(editText, (ActivityAudioEditor) target);
                break;
        }
    }
}
