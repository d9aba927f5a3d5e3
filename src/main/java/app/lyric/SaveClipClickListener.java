/*
 * Confirm handler for the clip name dialog in the audio editor. It reads the trimmed name and
 * builds a path in the Clips folder under the public Music directory. If AppUtils.isValidUri
 * accepts that path, it shows the name_exist toast. Otherwise it runs the save task on the
 * activity's executor with the path and dismisses the dialog.
 */
package app.lyric;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;

import com.prisario.music.activity.ActivityAudioEditor;

import app.dialog3.BaseDialog;
import app.dialog3.MaterialDialogConfig;
import app.util.AppUtils;
import app.util2.FileStorage;

import sound.effect.equalizer.musicplayer.R;

public final class SaveClipClickListener implements DialogInterface.OnClickListener {
    public final ActivityAudioEditor activity;
    public final MaterialDialogConfig callback;
    public final AudioEditorSaveTask task;
    public final String suffix;
    public final EditText nameInput;

    public SaveClipClickListener(ActivityAudioEditor activity, EditText nameInput, String suffix, AudioEditorSaveTask task, MaterialDialogConfig callback) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.suffix = suffix;
        this.task = task;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String trimmedText = AppUtils.getTrimmedText(this.nameInput, false);
        // A blank name shows an error toast and returns without dismissing the dialog or starting
        // the task.
        boolean isBlankString = AppUtils.isBlankString(trimmedText);
        ActivityAudioEditor activityAudioEditor = this.activity;
        if (isBlankString) {
            AppUtils.showLongToast(activityAudioEditor.getApplicationContext(), R.string.equalizer_edit_input_error);
            return;
        }
        int storageState = FileStorage.state;
        String clipDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/Clips/";
        // The suffix is appended exactly as given. For example, the name intro with suffix .mp3
        // gives <Music dir>/Clips/intro.mp3.
        String clipPath = clipDir + trimmedText + this.suffix;
        if (AppUtils.isValidUri(clipPath)) {
            AppUtils.showLongToast(activityAudioEditor.getApplicationContext(), R.string.name_exist);
        } else {
            // The task starts before the dialog is dismissed, and both happen only for a name that
            // passed both checks.
            this.task.executeOnExecutor(activityAudioEditor.executor, clipPath);
            BaseDialog.dismissByConfig(activityAudioEditor, this.callback);
        }
    }
}
