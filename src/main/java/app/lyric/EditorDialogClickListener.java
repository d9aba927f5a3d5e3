/*
 * Dialog button handler for the audio editor that goes on to the save dialog for a pending save
 * task and then dismisses the dialog its config describes. Action 0 first stores false under
 * pref_ignore_duration_enable. Every other action skips that write, so the two branches differ
 * only in the preference change.
 */
package app.lyric;

import android.content.DialogInterface;

import com.prisario.music.activity.ActivityAudioEditor;

import app.dialog3.BaseDialog;
import app.dialog3.MaterialDialogConfig;
import app.util2.Preferences;

public final class EditorDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ActivityAudioEditor activity;
    public final AudioEditorSaveTask task;
    /**
     * Identifies the dialog that dismissByConfig closes once a button has been handled.
     */
    public final MaterialDialogConfig callback;

    public EditorDialogClickListener(ActivityAudioEditor activityAudioEditor, AudioEditorSaveTask audioEditorSaveTask, MaterialDialogConfig materialDialogConfig, int action) {
        this.action = action;
        this.activity = activityAudioEditor;
        this.task = audioEditorSaveTask;
        this.callback = materialDialogConfig;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MaterialDialogConfig materialDialogConfig = this.callback;
        AudioEditorSaveTask audioEditorSaveTask = this.task;
        ActivityAudioEditor activityAudioEditor = this.activity;
        switch (this.action) {
            case 0:
                // The write happens before the save dialog opens, so the stored value is already
                // false when that dialog appears.
                Preferences.getInstance().putBoolean("pref_ignore_duration_enable", false);
                int ignoredValue = ActivityAudioEditor.DEFAULT_VALUE;
                // The save dialog is shown before this dialog is dismissed. Both calls use the
                // same activity and task in each branch.
                activityAudioEditor.showSaveDialog(audioEditorSaveTask);
                BaseDialog.dismissByConfig(activityAudioEditor, materialDialogConfig);
                return;
            default:
                int defaultValue = ActivityAudioEditor.DEFAULT_VALUE;
                activityAudioEditor.showSaveDialog(audioEditorSaveTask);
                BaseDialog.dismissByConfig(activityAudioEditor, materialDialogConfig);
                return;
        }
    }
}
