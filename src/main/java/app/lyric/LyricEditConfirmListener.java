/*
 * Handles a dialog button for the lyric editor, with action picking the branch. Both branches
 * first dismiss the dialog tied to the stored config; action 0 then ends the activity through
 * AndroidUtil.end, and any other value clears the lyric edit box while the activity stays open.
 */
package app.lyric;

import android.content.DialogInterface;

import app.dialog3.BaseDialog;
import app.dialog3.MaterialDialogConfig;

import com.prisario.music.activity.ActivityLyricEdit;
import com.lb.library.AndroidUtil;

public final class LyricEditConfirmListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ActivityLyricEdit activity;
    public final MaterialDialogConfig lyric;

    public LyricEditConfirmListener(ActivityLyricEdit activityLyricEdit, MaterialDialogConfig lyric, int action) {
        this.action = action;
        this.activity = activityLyricEdit;
        this.lyric = lyric;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MaterialDialogConfig materialDialogConfig = this.lyric;
        ActivityLyricEdit activity = this.activity;
        switch (this.action) {
            case 0: {
                int defaultPosition = ActivityLyricEdit.DEFAULT_POSITION;
                BaseDialog.dismissByConfig(activity, materialDialogConfig);
                AndroidUtil.end(activity);
                return;
            }
            default: {
                int defaultPosition = ActivityLyricEdit.DEFAULT_POSITION;
                BaseDialog.dismissByConfig(activity, materialDialogConfig);
                activity.lyricEditText.setText("");
                return;
            }
        }
    }
}
